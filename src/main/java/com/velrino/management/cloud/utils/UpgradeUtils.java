/*
 * Reads and updates the JSON documents that describe a CMS connection during a cloud upgrade: its
 * name and type, its property fields' values and types, its domain and object IDs, and the array
 * that holds its property fields. Every field name, log text and error format comes from the
 * static strings table, which is built once at class load by passing each literal through toChars
 * and then decode. Absent or unusable values are turned into CloudUpgradeException, and most
 * accessors also log the message first. AddPropertyField is the only method that changes its
 * argument.
 */
package com.velrino.management.cloud.utils;

import com.velrino.infrastructure.jackson_context.JacksonContext;
import com.velrino.infrastructure.logging.TdLog;
import com.velrino.infrastructure.types.CPUUID;
import com.velrino.management.cloud.exceptions.CloudUpgradeException;
import com.velrino.management.cloud.objects.cms.CmsPropertyField;
import com.velrino.management.cloud.objects.proxy_objects.NgmCmsConnectionPropertyTypes;
import com.velrino.management.upgrade.objects.JsonObject;

public class UpgradeUtils {
    /**
     * The trailing comments give the index each accessor uses, so changing the order or removing
     * an entry breaks the lookups below. Entries with a format, such as 8, 11, 13 and 16, are
     * passed to String.format with as many arguments as their caller supplies.
     */
    private static final String[] strings = {
            decode(toChars("")),                        // 0
            decode(toChars("")),                        // 1
            decode(toChars("")),                        // 2
            decode(toChars("")),                        // 3
            decode(toChars("")),                        // 4
            decode(toChars("")),                        // 5
            decode(toChars("")),              // 6
            decode(toChars("")),              // 7
            decode(toChars("")),                        // 8
            decode(toChars("")),                  // 9
            decode(toChars("")),                  // 10
            decode(toChars("")),                     // 11
            decode(toChars("")),                        // 12
            decode(toChars("")),                  // 13
            decode(toChars("")),                      // 14
            decode(toChars("")),                   // 15
            decode(toChars("")),               // 16

    };


    public static String getCmsName(JsonObject jsonObject) throws CloudUpgradeException {
        return getStringField(jsonObject, strings[6]);
    }

    public static String getCmsType(JsonObject jsonObject) throws CloudUpgradeException {
        return getStringField(jsonObject, strings[7]);
    }

    public static String getPropertyFieldValue(JsonObject jsonObject) throws CloudUpgradeException {
        return getStringField(jsonObject, strings[10]);
    }

    /**
     * Enum.valueOf needs an exact, case-sensitive match with a constant name, so any other text
     * leads to the catch branch, which logs and throws with the rejected text. A null never
     * reaches valueOf because getStringField throws first.
     */
    public static NgmCmsConnectionPropertyTypes getPropertyFieldType(JsonObject jsonObject) throws CloudUpgradeException {
        String stringType = getStringField(jsonObject, strings[9]);
        try {
            return NgmCmsConnectionPropertyTypes.valueOf(stringType);
        } catch (IllegalArgumentException e) {
            String errorMsg = String.format(strings[8], stringType);
            TdLog.error(errorMsg);
            throw new CloudUpgradeException(errorMsg);
        }
    }

    /**
     * This is the shared accessor behind the name, type and value getters, so its result is never
     * null: a null object and an absent field are both reported as CloudUpgradeException, and the
     * second message includes the field name and the whole object.
     */
    public static String getStringField(JsonObject jsonObject, String fieldName) throws CloudUpgradeException {
        if (jsonObject == null) {
            String errorMsg = strings[12];
            TdLog.error(errorMsg);
            throw new CloudUpgradeException(errorMsg);
        }
        String value = jsonObject.getString(fieldName);
        if (value == null) {
            String errorMsg = String.format(strings[11], fieldName, jsonObject);
            TdLog.error(errorMsg);
            throw new CloudUpgradeException(errorMsg);
        }
        return value;
    }

    public static JsonObject getPropertyFieldsArray(JsonObject jsonObject) throws CloudUpgradeException {
        TdLog.info(strings[2]);
        // The holder is looked up by field name. Its absence is reported without logging, unlike
        // the other accessors.
        JsonObject fieldsHolder = jsonObject.get(strings[0]);
        if (fieldsHolder == null) {
            String errorMsg = String.format(strings[3], jsonObject);
            throw new CloudUpgradeException(errorMsg);
        }

        // Position 1 of the holder's array is requested, not position 0, so the property fields
        // must sit at that place in the structure.
        JsonObject propertyFieldsArray = fieldsHolder.getFromArray(1);
        if (propertyFieldsArray == null) {
            String errorMsg = String.format(strings[1], fieldsHolder);
            throw new CloudUpgradeException(errorMsg);
        }
        return propertyFieldsArray;
    }

    public static CPUUID getDomainId(JsonObject jsonObject) throws CloudUpgradeException {
        // Only a null from CPUUID.fromString counts as failure here. How a missing or malformed
        // field is handled depends on that method.
        CPUUID domainId = CPUUID.fromString(jsonObject.getString(strings[15]));
        if (domainId == null) {
            String errorMsg = String.format(strings[16], jsonObject);
            TdLog.error(errorMsg);
            throw new CloudUpgradeException(errorMsg);
        }
        return domainId;
    }

    public static CPUUID getObjId(JsonObject jsonObject) throws CloudUpgradeException {
        // This mirrors getDomainId, but it reads the object-id field and uses its own message
        // entries.
        CPUUID objId = CPUUID.fromString(jsonObject.getString(strings[14]));
        if (objId == null) {
            String errorMsg = String.format(strings[13], jsonObject);
            TdLog.error(errorMsg);
            throw new CloudUpgradeException(errorMsg);
        }
        return objId;
    }

    /**
     * The field is turned into a tree by the shared Jackson ObjectMapper, so its serialized form
     * follows that mapper's settings. It is then appended with insertToArray, with no check for an
     * existing field of the same name.
     */
    public static void AddPropertyField(JsonObject jsonObject, CmsPropertyField newField) {
        TdLog.info(strings[4], newField.getName());
        JsonObject newPropertyField = new JsonObject(
                JacksonContext.getObjectMapper().valueToTree(newField));

        jsonObject.insertToArray(newPropertyField);
        TdLog.info(strings[5], newField.getName());

    }

    //////////////////////////////////////////////////////////////
    //------------- string decoding (XOR with a repeating 5-char key)

    private static char[] toChars(String aString) {
        // Only a one-character input gets an extra XOR on its single char. Longer inputs are
        // passed on unchanged, and an empty input gives an empty array.
        char[] chars = aString.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= (char) 36;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        // The array is changed in place. The key for each char is chosen by its position modulo 5,
        // so the five cases repeat, and index 7, for example, falls to case 2.
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 106);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 47);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 1);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 60);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 36);
            }
        }
        // The decoded text is interned, so equal table entries share one String instance.
        return new String(chars).intern();
    }
}
