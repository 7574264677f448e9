package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.ui.widget.webview.model.JsRegion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Three wheels: province, city, district. The regions come from the asset "regions.json", a list of
 * {"code", "name", "children"} nodes three levels deep. Turning a wheel refills the wheels below it.
 */
public class DistrictWheelView extends LinearLayout {
    public static final String REGIONS_ASSET = "regions.json";

    public interface OnDistrictChangeListener {
        void onDistrictChanged(JsRegion selectedRegion);
    }

    static class Node {
        String code;
        String name;
        final List<Node> children = new ArrayList<Node>();
    }

    private final List<Node> provinces = new ArrayList<Node>();
    private final NumberPicker provinceWheel;
    private final NumberPicker cityWheel;
    private final NumberPicker districtWheel;

    public DistrictWheelView(Context context) {
        this(context, null);
    }

    public DistrictWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        provinceWheel = addWheel();
        cityWheel = addWheel();
        districtWheel = addWheel();
        loadRegions();
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCities(0);
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillDistricts(0);
            }
        });
        fill(provinceWheel, provinces, 0);
        fillCities(0);
    }

    private NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private void loadRegions() {
        try {
            InputStream in = getContext().getAssets().open(REGIONS_ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            parse(array, provinces);
        } catch (IOException | JSONException e) {
            AppLogger.logInfo("DistrictWheelView", "no region data: " + e.getMessage());
        }
    }

    static void parse(JSONArray array, List<Node> into) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            Node node = new Node();
            node.code = item.optString("code");
            node.name = item.optString("name");
            JSONArray children = item.optJSONArray("children");
            if (children != null) {
                parse(children, node.children);
            }
            into.add(node);
        }
    }

    private static void fill(NumberPicker wheel, List<Node> nodes, int selected) {
        wheel.setDisplayedValues(null);
        if (nodes.isEmpty()) {
            wheel.setMinValue(0);
            wheel.setMaxValue(0);
            wheel.setDisplayedValues(new String[]{" "});
            return;
        }
        String[] names = new String[nodes.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = nodes.get(i).name;
        }
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(Math.min(selected, names.length - 1));
    }

    private Node selected(List<Node> nodes, NumberPicker wheel) {
        int index = wheel.getValue();
        return index >= 0 && index < nodes.size() ? nodes.get(index) : null;
    }

    private List<Node> cities() {
        Node province = selected(provinces, provinceWheel);
        return province == null ? new ArrayList<Node>() : province.children;
    }

    private List<Node> districts() {
        Node city = selected(cities(), cityWheel);
        return city == null ? new ArrayList<Node>() : city.children;
    }

    private void fillCities(int selectedCity) {
        fill(cityWheel, cities(), selectedCity);
        fillDistricts(0);
    }

    private void fillDistricts(int selectedDistrict) {
        fill(districtWheel, districts(), selectedDistrict);
    }

    /** Turns the wheels to the region of code (a province, city or district code). */
    public void setCurrentCode(String code) {
        if (code == null) {
            return;
        }
        for (int p = 0; p < provinces.size(); p++) {
            Node province = provinces.get(p);
            for (int c = 0; c < province.children.size(); c++) {
                Node city = province.children.get(c);
                for (int d = 0; d < city.children.size(); d++) {
                    if (code.equals(city.children.get(d).code)) {
                        select(p, c, d);
                        return;
                    }
                }
                if (code.equals(city.code)) {
                    select(p, c, 0);
                    return;
                }
            }
            if (code.equals(province.code)) {
                select(p, 0, 0);
                return;
            }
        }
    }

    private void select(int province, int city, int district) {
        provinceWheel.setValue(province);
        fillCities(city);
        fillDistricts(district);
    }

    /** The region the wheels show, or null when there is no region data. */
    public JsRegion getSelectedRegion() {
        Node province = selected(provinces, provinceWheel);
        if (province == null) {
            return null;
        }
        Node city = selected(cities(), cityWheel);
        Node district = selected(districts(), districtWheel);
        JsRegion region = new JsRegion();
        region.provinceId = province.code;
        region.cityId = city == null ? null : city.code;
        region.districtId = district == null ? null : district.code;
        StringBuilder name = new StringBuilder(province.name);
        if (city != null) {
            name.append(' ').append(city.name);
        }
        if (district != null) {
            name.append(' ').append(district.name);
        }
        region.region = name.toString();
        return region;
    }
}
