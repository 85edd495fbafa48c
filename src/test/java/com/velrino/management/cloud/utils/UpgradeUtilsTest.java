/*
 * Checks the UpgradeUtils readers that pull typed values out of a JsonObject: a property field
 * type, a string field, the property fields array, and the domain and object ids. Each test gives
 * well-formed input where a value is expected, and missing, unknown or null input where the reader
 * must throw CloudUpgradeException rather than return null.
 */
package com.velrino.management.cloud.utils;

import com.velrino.infrastructure.jackson_context.JacksonContext;
import com.velrino.infrastructure.types.CPUUID;
import com.velrino.management.cloud.exceptions.CloudUpgradeException;
import com.velrino.management.cloud.objects.proxy_objects.NgmCmsConnectionPropertyTypes;
import com.velrino.management.upgrade.objects.JsonObject;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class UpgradeUtilsTest {

    /**
     * Any valid UUID text works here, because both id readers are compared with CPUUID.fromString
     * of the same text.
     */
    private static final String ID = "1b4e28ba-2fa1-11d2-883f-0016d3cca427";

    private static JsonObject json(String json) throws Exception {
        return new JsonObject(JacksonContext.getObjectMapper().readTree(json));
    }

    @Test
    void propertyFieldTypeIsReadOrRefused() throws Exception {
        // The text must equal an NgmCmsConnectionPropertyTypes constant name, and Number is none
        // of Text, Bool or List, so it is refused.
        assertEquals(NgmCmsConnectionPropertyTypes.Bool, UpgradeUtils.getPropertyFieldType(json("{\"\": \"Bool\"}")));
        assertThrows(CloudUpgradeException.class, () -> UpgradeUtils.getPropertyFieldType(json("{\"\": \"Number\"}")));
    }

    @Test
    void stringFieldOfNoObjectIsRefused() {
        // A null JsonObject must give CloudUpgradeException; a NullPointerException would fail
        // this assertion.
        assertThrows(CloudUpgradeException.class, () -> UpgradeUtils.getStringField(null, ""));
    }

    @Test
    void propertyFieldsArrayNeedsHolderAndElementOne() throws Exception {
        // Neither an object with no holder nor a holder with only the class name and nothing at
        // index 1 may yield an array.
        assertThrows(CloudUpgradeException.class, () -> UpgradeUtils.getPropertyFieldsArray(json("{}")));
        assertThrows(CloudUpgradeException.class,
                () -> UpgradeUtils.getPropertyFieldsArray(json("{\"\": [\"java.util.ArrayList\"]}")));
    }

    @Test
    void idsAreParsedOrRefused() throws Exception {
        // Domain and object ids are read from the same shape of input, and an absent id must throw
        // instead of giving null.
        assertEquals(CPUUID.fromString(ID), UpgradeUtils.getDomainId(json("{\"\": \"" + ID + "\"}")));
        assertEquals(CPUUID.fromString(ID), UpgradeUtils.getObjId(json("{\"\": \"" + ID + "\"}")));
        assertThrows(CloudUpgradeException.class, () -> UpgradeUtils.getDomainId(json("{}")));
        assertThrows(CloudUpgradeException.class, () -> UpgradeUtils.getObjId(json("{}")));
    }
}
