/*
 * Gson deserializer that picks the concrete Product subclass from the integer type field and hands
 * the rest to the context.
 */
package fm.jihua.kecheng.rest.entities.mall;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ProductAdapter implements JsonDeserializer<Product> {

    @Override
    public Product deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Requires a JSON object with a numeric type field.
        int typeInt = json.getAsJsonObject().get("type").getAsInt();
        String typeString = "";
        switch (typeInt) {
            case 1:
                typeString = StickerSetProduct.class.getName();
                break;
            
            case 2:
                typeString = ThemeProduct.class.getName();
                break;
            
            // Unknown types keep the empty class name, so Class.forName fails and the error
            // surfaces as a JsonParseException; type 3, for example, ends this way.
            default:
                break;
        }
        try {
            return context.deserialize(json, Class.forName(typeString));
        } catch (ClassNotFoundException e) {
            throw new JsonParseException("Unknown element type: " + typeInt, e);
        }
    }

}
