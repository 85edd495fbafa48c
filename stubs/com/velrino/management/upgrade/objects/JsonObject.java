// Stand-in for the upgrade tool's JsonObject: an object being upgraded, as a Jackson JSON tree.
package com.velrino.management.upgrade.objects;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.util.Map;

public class JsonObject {
    private final JsonNode node;

    public JsonObject(JsonNode node) {
        this.node = node;
    }

    public String getString(String name) {
        JsonNode field = node.get(name);
        return field == null ? null : field.asText();
    }

    public JsonObject get(String name) {
        return wrap(node.get(name));
    }

    public JsonObject getFromArray(int index) {
        return wrap(node.get(index));
    }

    public void insertToArray(JsonObject element) {
        ((ArrayNode) node).add(element.node);
    }

    public void replaceValuesInObject(Map<String, String> values) {
        replaceValues(node, values);
    }

    // A text value that the map names becomes the mapped value; objects and arrays are searched in depth.
    private static JsonNode replaceValues(JsonNode node, Map<String, String> values) {
        if (node.isTextual() && values.containsKey(node.textValue())) {
            return TextNode.valueOf(values.get(node.textValue()));
        }
        if (node instanceof ObjectNode object) {
            object.properties().forEach(field -> field.setValue(replaceValues(field.getValue(), values)));
        } else if (node instanceof ArrayNode array) {
            for (int i = 0; i < array.size(); i++) {
                array.set(i, replaceValues(array.get(i), values));
            }
        }
        return node;
    }

    private static JsonObject wrap(JsonNode node) {
        return node == null ? null : new JsonObject(node);
    }

    @Override
    public String toString() {
        return node.toString();
    }
}
