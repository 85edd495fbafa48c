/*
 * Checks the R81 to R81.10 CMS upgrade rule on small JSON trees: one run must report UPGRADE and
 * append three new property fields after the existing one, and bad input must come back as
 * CpmGeneralException. Each test parses its tree with the shared Jackson mapper, wraps it in a
 * JsonObject and calls apply directly. The first test then reads the same tree back, so apply must
 * change the given tree in place.
 */
package com.velrino.management.cloud.upgrade_import.fromR81_ToR81_10;

import com.fasterxml.jackson.databind.JsonNode;
import com.velrino.infrastructure.jackson_context.JacksonContext;
import com.velrino.management.cloud.exceptions.CloudUpgradeException;
import com.velrino.management.coresvc.ObjectCrudSvc;
import com.velrino.management.is.exceptions.CpmGeneralException;
import com.velrino.management.upgrade.itf.UpgradeRuleAction;
import com.velrino.management.upgrade.objects.JsonObject;
import com.velrino.management.upgrade.objects.UpgradeEnvironment;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

class CmsNewPropertyFieldsUpgradeRuleTest {

    private final CmsNewPropertyFieldsUpgradeRule rule = new CmsNewPropertyFieldsUpgradeRule();

    /**
     * The rule gets its ObjectCrudSvc before apply is called. JUnit 5 makes a new test instance
     * for each test method by default, so each test starts with a fresh rule.
     */
    CmsNewPropertyFieldsUpgradeRuleTest() {
        rule.setObjectCrudSvc(new ObjectCrudSvc());
    }

    private static JsonNode tree(String json) throws Exception {
        return JacksonContext.getObjectMapper().readTree(json);
    }

    @Test
    void applyAddsTheNewPropertyFields() throws Exception {
        // The holder is a two-element array, the list class name followed by the list, and the
        // list has one existing field.
        JsonNode cms = tree("{\"\": [\"java.util.ArrayList\", [{\"name\": \"region\", \"value\": \"eu-west-1\", \"type\": \"Text\"}]]}");

        assertEquals(UpgradeRuleAction.UPGRADE, rule.apply(new JsonObject(cms), new UpgradeEnvironment()));

        JsonNode fields = cms.get("").get(1);
        // One existing field plus three added ones gives 4, and the existing field must stay
        // first.
        assertEquals(4, fields.size());
        assertEquals("region", fields.get(0).get("name").asText());
        // Each row is the expected type and required text of the added fields at positions 1 to 3,
        // in the order the rule must append them.
        String[][] expected = {{"Bool", "NotRequired"}, {"Text", "GroupRequired"}, {"Text", "NotRequired"}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], fields.get(i + 1).get("type").asText());
            assertEquals(expected[i][1], fields.get(i + 1).get("required").asText());
        }
    }

    @Test
    void applyReportsFailuresAsCpmGeneralException() throws Exception {
        // A null object must also surface as CpmGeneralException; a NullPointerException would
        // fail this assertion.
        assertThrows(CpmGeneralException.class, () -> rule.apply(null, new UpgradeEnvironment()));

        // The tree has no holder array, so the rule must fail, and its cause must be a
        // CloudUpgradeException, the type that UpgradeUtilsTest expects from
        // getPropertyFieldsArray for the same empty object.
        CpmGeneralException e = assertThrows(CpmGeneralException.class,
                () -> rule.apply(new JsonObject(tree("{}")), new UpgradeEnvironment()));
        assertInstanceOf(CloudUpgradeException.class, e.getCause());
    }
}
