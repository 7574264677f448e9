/*
 * Stores calendar items grouped by type in PersistenceDB: each type's items are a JSON array under
 * "calendar_items_prefix" plus the type, and the known types are a JSON array of strings under
 * calendar_item_types. Writers register the type first, so getAllItems, which walks that type
 * list, can find every stored array. Items are matched by their guid: addItem skips a guid already
 * present and removeItem drops the first match. getCourseBlocks turns all stored items into the
 * blocks active in one week.
 */
package fm.jihua.kecheng.data.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import fm.jihua.kecheng.data.persistence.PersistenceDB;
import fm.jihua.kecheng.rest.entities.CalendarItem;
import fm.jihua.kecheng.rest.entities.courses.CourseBlock;
import fm.jihua.kecheng.rest.entities.courses.CourseUnit;
import fm.jihua.kecheng.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarItemsUtil {
	private static CalendarItemsUtil instance;

	public static CalendarItemsUtil getInstance() {
		if (instance == null) {
			instance = new CalendarItemsUtil();
		}
		return instance;
	}

	public void addItem(JSONObject jsonObject, String itemType) {
		PersistenceDB persistenceDB = fm.jihua.kecheng.data.persistence.PersistenceDB.getInstance();
		// The type is registered before the items are written, whether or not any items exist yet.
		String originItemJsonArray = persistenceDB.getString("calendar_items_prefix" + itemType);
		addItemType(itemType);
		if (originItemJsonArray == null || originItemJsonArray.isEmpty()) {
			JsonArray itemsJsonArray = new JsonArray();
			itemsJsonArray.add(new JsonParser().parse(jsonObject.toString()));
			persistenceDB.putObject("calendar_items_prefix" + itemType, itemsJsonArray);
		} else {
			JsonArray itemsJsonArray = parseArray(originItemJsonArray);
			boolean isExisted = false;
			// Every stored element must be an object with a guid, or the lookup throws. For stored
			// guids "a" and "b", adding "b" leaves the array as it was but still writes it back.
			for (int i = 0; i < itemsJsonArray.size(); i++) {
				JsonObject itemObject = itemsJsonArray.get(i).getAsJsonObject();
				String guid = itemObject.get("guid").getAsString();
				// opt returns an Object, so a guid that is not a String never matches and the item
				// is appended.
				if (guid.equals(jsonObject.opt("guid"))) {
					isExisted = true;
					break;
				}
			}
			if (!isExisted) {
				itemsJsonArray.add(new JsonParser().parse(jsonObject.toString()));
			}
			persistenceDB.putObject("calendar_items_prefix" + itemType, itemsJsonArray);
		}
	}

	public void removeItem(JSONObject itemObject) {
		PersistenceDB persistenceDB = fm.jihua.kecheng.data.persistence.PersistenceDB.getInstance();
		// The type comes from item_type and the guid from item_id, which are not the field names
		// addItem reads.
		String itemType = itemObject.optString("item_type");
		String originItems = persistenceDB.getString("calendar_items_prefix" + itemType);
		if (originItems == null || originItems.isEmpty()) {
			return;
		}
		JsonArray itemsJsonArray = parseArray(originItems);
		boolean isExisted = false;
		int removeIdx = 0;
		for (int i = 0; i < itemsJsonArray.size(); i++) {
			JsonObject itemJsonObject = itemsJsonArray.get(i).getAsJsonObject();
			String guid = itemJsonObject.get("guid").getAsString();
			if (guid.equals(itemObject.opt("item_id"))) {
				isExisted = true;
				removeIdx = i;
				break;
			}
		}
		// removeIdx is used only after a match; the array is written back even when nothing was
		// removed.
		if (isExisted) {
			itemsJsonArray.remove(removeIdx);
		}
		persistenceDB.putObject("calendar_items_prefix" + itemType, itemsJsonArray);
	}

	/**
	 * Keeps each type once, in first-seen order: a stored ["exam"] plus "event" becomes
	 * ["exam","event"], and adding "exam" again leaves it unchanged.
	 */
	public void addItemType(String itemTypeDescription) {
		PersistenceDB persistenceDB = fm.jihua.kecheng.data.persistence.PersistenceDB.getInstance();
		String originItemTypes = persistenceDB.getString("calendar_item_types");
		if (originItemTypes == null || originItemTypes.isEmpty()) {
			List<String> itemTypeDescriptions = new ArrayList<String>();
			itemTypeDescriptions.add(itemTypeDescription);
			persistenceDB.putObject("calendar_item_types", itemTypeDescriptions);
		} else {
			JsonArray itemTypeDescriptions = parseArray(originItemTypes);
			boolean isExisted = false;
			for (int i = 0; i < itemTypeDescriptions.size(); i++) {
				if (itemTypeDescriptions.get(i).getAsString().equals(itemTypeDescription)) {
					isExisted = true;
					break;
				}
			}
			if (!isExisted) {
				itemTypeDescriptions.add(new JsonPrimitive(itemTypeDescription));
			}
			persistenceDB.putObject("calendar_item_types", itemTypeDescriptions);
		}
	}

	/**
	 * Replaces the whole array for the type, unlike addItem, which appends to it.
	 */
	public void saveItems(CalendarItem[] itemArray, String itemType) {
		addItemType(itemType);
		JsonArray itemJSONArray = new JsonArray();
		JsonParser jsonParser = new JsonParser();
		Gson gson = GsonUtils.getGson();
		for (int i = 0; i < itemArray.length; i++) {
			JsonElement jsonElement = jsonParser.parse(gson.toJson(itemArray[i]));
			itemJSONArray.add(jsonElement);
		}
		PersistenceDB persistenceDB = fm.jihua.kecheng.data.persistence.PersistenceDB.getInstance();
		persistenceDB.putObject("calendar_items_prefix" + itemType, itemJSONArray);
	}

	public ArrayList<CalendarItem> getAllItems() {
		ArrayList<CalendarItem> allItems = new ArrayList<CalendarItem>();
		PersistenceDB persistenceDB = fm.jihua.kecheng.data.persistence.PersistenceDB.getInstance();
		String originTypes = persistenceDB.getString("calendar_item_types");
		if (originTypes == null || originTypes.isEmpty()) {
			return allItems;
		}
		JSONArray itemTypes = null;
		try {
			itemTypes = new JSONArray(originTypes);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < itemTypes.length(); i++) {
			// Items are collected type by type, in the order the type list holds.
			allItems.addAll(getItemsOfType(itemTypes.optString(i)));
		}
		return allItems;
	}

	/**
	 * Searches within one type only and returns null when no guid matches.
	 */
	public CalendarItem findItem(String guid, String itemType) {
		ArrayList<CalendarItem> allItems = getItemsOfType(itemType);
		for (CalendarItem calendarItem : allItems) {
			if (calendarItem.guid.equals(guid)) {
				return calendarItem;
			}
		}
		return null;
	}

	public ArrayList<CourseBlock> getCourseBlocks(int weekNum) {
		ArrayList<CourseBlock> courseBlocks = new ArrayList<CourseBlock>();
		ArrayList<CalendarItem> allItems = getAllItems();
		for (CalendarItem calendarItem : allItems) {
			// generateTimeUnits runs on each item right before toCourseBlocks, which reads its
			// time_units.
			calendarItem.generateTimeUnits();
			courseBlocks.addAll(toCourseBlocks(calendarItem, weekNum));
		}
		return courseBlocks;
	}

	public List<CourseBlock> toCourseBlocks(CalendarItem calendarItem, int weekNum) {
		List<CourseBlock> blocks = new ArrayList<CourseBlock>();
		// Units are merged first; then every time slot of each merged unit gives one candidate
		// block, and only blocks flagged active for weekNum are kept.
		List<CourseUnit> units = CourseUnit.mergeCourseUnits(calendarItem.time_units);
		for (CourseUnit unit : units) {
			for (String timeSlot : unit.getTimeSlotsList()) {
				CourseBlock block = new CourseBlock(calendarItem, unit, timeSlot, weekNum);
				if (block.active) {
					blocks.add(block);
				}
			}
		}
		return blocks;
	}

	private ArrayList<CalendarItem> getItemsOfType(String type) {
		PersistenceDB persistenceDB = fm.jihua.kecheng.data.persistence.PersistenceDB.getInstance();
		String originItemArray = persistenceDB.getString("calendar_items_prefix" + type);
		ArrayList<CalendarItem> calendarItems = new ArrayList<CalendarItem>();
		// A type with nothing stored gives an empty list; otherwise each element is converted to a
		// CalendarItem with the shared Gson.
		if (originItemArray == null || originItemArray.isEmpty()) {
			return calendarItems;
		}
		JsonArray itemArray = new JsonParser().parse(originItemArray).getAsJsonArray();
		for (int i = 0; i < itemArray.size(); i++) {
			JsonObject itemObject = itemArray.get(i).getAsJsonObject();
			calendarItems.add(GsonUtils.getGson().fromJson(itemObject, CalendarItem.class));
		}
		return calendarItems;
	}

	private JsonArray parseArray(String jsonString) {
		// getAsJsonArray throws IllegalStateException if the stored text is valid JSON but not an
		// array.
		return new JsonParser().parse(jsonString).getAsJsonArray();
	}

}
