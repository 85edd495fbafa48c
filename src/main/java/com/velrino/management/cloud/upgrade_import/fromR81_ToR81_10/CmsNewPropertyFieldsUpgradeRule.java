/*
 * Upgrade rule for Cms objects handed over in JsonObject form. apply reads the CMS name and type,
 * then adds new CmsPropertyField entries to the CMS property-fields object, choosing an AWS set or
 * an Azure set by type. For one further type it also rewrites type values through a six-entry
 * lookup map. Every property field is built by the injected ObjectCrudSvc, so setObjectCrudSvc
 * must run before apply. All literal text (log messages, type names, field names, file and
 * property keys) comes from a static table that is filled once when the class is initialized. Any
 * failure inside apply is logged and rethrown as CpmGeneralException.
 */
package com.velrino.management.cloud.upgrade_import.fromR81_ToR81_10;

import com.velrino.infrastructure.logging.CPLogger;
import com.velrino.infrastructure.logging.TdLog;
import com.velrino.management.cloud.objects.cms.Cms;
import com.velrino.management.cloud.objects.cms.CmsPropertyField;
import com.velrino.management.cloud.objects.proxy_objects.NgmCmsConnectionPropertyTypes;
import com.velrino.management.cloud.utils.UpgradeUtils;
import com.velrino.management.coresvc.ObjectCrudSvc;
import com.velrino.management.is.exceptions.CpmGeneralException;
import com.velrino.management.upgrade.anno.RuleId;
import com.velrino.management.upgrade.itf.UpgradeRule;
import com.velrino.management.upgrade.itf.UpgradeRuleAction;
import com.velrino.management.upgrade.objects.JsonObject;
import com.velrino.management.upgrade.objects.UpgradeEnvironment;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * This class upgrades the CMS, adding new "property fields".
 */
@RuleId(id = "5aab3e12-e03c-4e4e-a390-47490d8baf4b", version = 1)
public class CmsNewPropertyFieldsUpgradeRule implements UpgradeRule {
    /**
     * Computed during class initialization through the same prepare and decode pair that fills the
     * string table.
     */
    public static final String NAME = decode(prepare(""));

    private static final CPLogger LOGGER = new CPLogger(CmsNewPropertyFieldsUpgradeRule.class);
    /**
     * Set through setObjectCrudSvc; while it is null, the AWS and Azure branches throw a
     * NullPointerException, which apply wraps.
     */
    private ObjectCrudSvc objectCrudSvc;

    @Override
    public Class<?> appliesTo() {
        // Tells the upgrade framework that this rule is for Cms objects.
        return Cms.class;
    }

    @Override
    public Class target() {
        // The rule works on the JsonObject form of the object, which is why apply casts its
        // argument.
        return JsonObject.class;
    }

    @Override
    public UpgradeRuleAction apply(Object obj, UpgradeEnvironment environment) {

        TdLog.info(LOGGER, strings[18]);

        try {
            // This RuntimeException is thrown inside the try block, so the catch below wraps it
            // like any other failure.
            if (obj == null) {
                TdLog.error(strings[12]);
                throw new RuntimeException(strings[13]);
            }

            // A non-JsonObject argument throws ClassCastException here, which also ends in the
            // catch block.
            JsonObject jcms = (JsonObject)obj;

            // The name is used only in log messages further down.
            String cmsName = UpgradeUtils.getCmsName(jcms);
            String cmsType = UpgradeUtils.getCmsType(jcms);

            // Add the new property fields to the property fields array of this CMS.
            JsonObject dynamicPropertyFields = UpgradeUtils.getPropertyFieldsArray(jcms);
            // Types that match neither the AWS nor the Azure value pass through this call without
            // change.
            addPropertyFields(dynamicPropertyFields, cmsType, cmsName);

            // Some CMS types also need their type values converted for CTF.
            if (cmsType.equals(strings[15])) {
                convertCmsTypeForCtf(jcms);
            }

            // UPGRADE is the only action this method returns; every other path throws.
            return UpgradeRuleAction.UPGRADE;

        } catch (Exception ex) {
            // Callers receive only CpmGeneralException, with the original exception attached as
            // its cause.
            TdLog.error(LOGGER, ex, strings[14]);
            throw new CpmGeneralException(strings[17], null, strings[16], ex);
        }
    }

    private void convertCmsTypeForCtf(JsonObject jcms) {
        TdLog.info(LOGGER, strings[19]);

        // Maps old type values to new ones. If two key entries held equal text, the later put
        // would overwrite the earlier one and leave fewer than six mappings.
        Map<String, String> typeNumbersMap = new HashMap<>();
        typeNumbersMap.put(strings[23], strings[22]);
        typeNumbersMap.put(strings[21], strings[31]);
        typeNumbersMap.put(strings[26], strings[32]);
        typeNumbersMap.put(strings[24], strings[29]);
        typeNumbersMap.put(strings[25], strings[30]);
        typeNumbersMap.put(strings[20], strings[27]);

        // Replace the mapped type values in the object.
        jcms.replaceValuesInObject(typeNumbersMap);

        // The completion message is logged only if replaceValuesInObject returns normally.
        TdLog.info(LOGGER, strings[28]);
    }

    private void addPropertyFields(JsonObject dynamicFieldsJsonObj, String cmsType, String cmsName) {
        // At most one branch runs, because both branches depend on an exact, case-sensitive match
        // of cmsType.
        TdLog.info(LOGGER, strings[3], cmsName);

        // Add new property to AWS assume role.
        if (cmsType.equals(strings[4])) {
            addPropertyFieldsForAwsAssumeRole(dynamicFieldsJsonObj, cmsName);
        } else if (cmsType.equals(strings[5])) {
            // Add new property to Azure.
            addPropertyFieldsForAzureCloudEnvironment(dynamicFieldsJsonObj, cmsName);
        }
    }



    /**
     * Adds three fields to one shared group. Each is a new object from objectCrudSvc with an empty
     * value, and the three differ only in display name, name, type and requirement level.
     */
    private void addPropertyFieldsForAwsAssumeRole(JsonObject dynamicFieldsJsonObj, String cmsName) {

        // Create the AWS assume role new property field objects.

        // New properties for the AWS CMS.
        final String BOOL_FIELD_NAME = strings[38];
        // These names are local finals taken from the string table, so changing a table index
        // changes the field that gets created.
        final String GROUP_REQUIRED_FIELD_NAME = strings[40];
        final String OPTIONAL_TEXT_FIELD_NAME = strings[42];
        final String AWS_FIELD_GROUP_NAME = strings[34];

        TdLog.info(LOGGER, strings[41], cmsName);

        // Add the AWS property fields to the dynamic properties array.
        TdLog.info(LOGGER, strings[39], BOOL_FIELD_NAME);
        // create returns a general object that is cast here; a failed cast ends in the catch block
        // in apply.
        CmsPropertyField boolField = (CmsPropertyField)objectCrudSvc.create(CmsPropertyField.class.getName());
        boolField.setDisplayName(strings[44]);
        boolField.setName(BOOL_FIELD_NAME);
        // The new field starts with an empty value, and the user can fill it in later.
        boolField.setValue("");
        boolField.setType(NgmCmsConnectionPropertyTypes.Bool);
        boolField.setRequired(CmsPropertyField.RequiredField.NotRequired);
        boolField.setGroupName(AWS_FIELD_GROUP_NAME);
        UpgradeUtils.AddPropertyField(dynamicFieldsJsonObj, boolField);

        TdLog.info(LOGGER, strings[36], GROUP_REQUIRED_FIELD_NAME);
        CmsPropertyField groupRequiredField = (CmsPropertyField)objectCrudSvc.create(CmsPropertyField.class.getName());
        groupRequiredField.setDisplayName(strings[35]);
        groupRequiredField.setName(GROUP_REQUIRED_FIELD_NAME);
        groupRequiredField.setValue("");
        groupRequiredField.setType(NgmCmsConnectionPropertyTypes.Text);
        // Only this field is GroupRequired; the other two are NotRequired.
        groupRequiredField.setRequired(CmsPropertyField.RequiredField.GroupRequired);
        groupRequiredField.setGroupName(AWS_FIELD_GROUP_NAME);
        UpgradeUtils.AddPropertyField(dynamicFieldsJsonObj, groupRequiredField);

        TdLog.info(LOGGER, strings[37], OPTIONAL_TEXT_FIELD_NAME);
        CmsPropertyField optionalTextField = (CmsPropertyField)objectCrudSvc.create(CmsPropertyField.class.getName());
        optionalTextField.setDisplayName(strings[43]);
        optionalTextField.setName(OPTIONAL_TEXT_FIELD_NAME);
        optionalTextField.setValue("");
        optionalTextField.setType(NgmCmsConnectionPropertyTypes.Text);
        optionalTextField.setRequired(CmsPropertyField.RequiredField.NotRequired);
        optionalTextField.setGroupName(AWS_FIELD_GROUP_NAME);
        // Fields are added in the order boolean, group-required, optional text.
        UpgradeUtils.AddPropertyField(dynamicFieldsJsonObj, optionalTextField);

        TdLog.info(LOGGER, strings[33], cmsName);
    }

    /**
     * Adds a single List-typed field. Unlike the AWS fields, its starting value is read from a
     * properties file.
     */
    private void addPropertyFieldsForAzureCloudEnvironment(JsonObject dynamicFieldsJsonObj, String cmsName) {

        // New property for the Azure CMS.
        final String FIELD_NAME = strings[11];
        final String FIELD_GROUP_NAME = strings[7];


        TdLog.info(LOGGER, strings[9], cmsName);

        // Add the Azure property fields to the dynamic properties array.
        TdLog.info(LOGGER, strings[6], FIELD_NAME);
        CmsPropertyField azureCloudEnvironmentField = (CmsPropertyField)objectCrudSvc.create(CmsPropertyField.class.getName());
        azureCloudEnvironmentField.setDisplayName(strings[8]);
        azureCloudEnvironmentField.setName(FIELD_NAME);
        // The file is read again on each call, so each Azure CMS gets the value that is on disk at
        // that moment.
        azureCloudEnvironmentField.setValue(getAzureCloudEnvironmentValue());
        azureCloudEnvironmentField.setType(NgmCmsConnectionPropertyTypes.List);
        azureCloudEnvironmentField.setRequired(CmsPropertyField.RequiredField.NotRequired);
        azureCloudEnvironmentField.setGroupName(FIELD_GROUP_NAME);
        UpgradeUtils.AddPropertyField(dynamicFieldsJsonObj, azureCloudEnvironmentField);

        TdLog.info(LOGGER, strings[10], cmsName);
    }

    /**
     * Reads one property from a file found under the environment base path. A missing or
     * unreadable file only causes a warning, and the caller then gets the default value. If
     * getEnvPath returns null, Paths.get throws a NullPointerException, and apply wraps it.
     */
    private String getAzureCloudEnvironmentValue() {
        String filePath = Paths.get(getEnvPath(), strings[51], strings[50]).toString();

        // If loading fails, prop stays empty, so the lookup below falls back to the default.
        Properties prop = new Properties();
        InputStream input = null;

        try {
            // A missing file throws FileNotFoundException here, which is an IOException and is
            // caught below.
            input = new FileInputStream(filePath);

            prop.load(input);

            TdLog.info(LOGGER, strings[55], filePath);

        } catch (IOException ex) {
            TdLog.warn(strings[45], filePath);
        } finally {
            // input is still null when opening failed, so there is nothing to close.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // A failure on close is only logged, because the properties have already been
                    // loaded by then.
                    TdLog.warn(LOGGER, strings[52], filePath);
                }
            }
        }
        final String PROPERTY_KEY = strings[53];
        final String DEFAULT_VALUE = strings[54];
        // getProperty returns null both when the key is absent and when the file could not be
        // read.
        String cloudEnvironmentValue = prop.getProperty(PROPERTY_KEY);
        if (cloudEnvironmentValue == null) {
            TdLog.warn(LOGGER, strings[49], PROPERTY_KEY, DEFAULT_VALUE);
            return DEFAULT_VALUE;
        }

        TdLog.info(LOGGER, strings[48], cloudEnvironmentValue);
        return cloudEnvironmentValue;
    }

    // Returns a base path read from environment variables.
    private String getEnvPath() {
        // The variable checked here differs from the two that are returned. If strings[1] is
        // unset, the value of strings[0] is returned; otherwise the value of strings[2] is
        // returned. Either one may be null.
        if (System.getenv(strings[1]) == null) {
            return System.getenv(strings[0]);
        }
        return System.getenv(strings[2]);
    }

    /**
     * Injection point for objectCrudSvc. It must be called before apply can create any property
     * field.
     */
    public void setObjectCrudSvc(ObjectCrudSvc objectCrudSvc) {
        this.objectCrudSvc = objectCrudSvc;
    }


    /**
     * Filled in the static block at the end of the class. Each call site uses a fixed index, so
     * reordering the entries changes which text each call site receives.
     */
    private static final String[] strings;
    private static String[] initStrings() {
        // The size of 56 covers the highest index in use, which is 55.
        String[] table = new String[56];
        table[0] = decode(prepare(""));
        table[1] = decode(prepare(""));
        table[2] = decode(prepare(""));
        table[3] = decode(prepare(""));
        table[4] = decode(prepare(""));
        table[5] = decode(prepare(""));
        table[6] = decode(prepare(""));
        table[7] = decode(prepare(""));
        table[8] = decode(prepare(""));
        table[9] = decode(prepare(""));
        table[10] = decode(prepare(""));
        table[11] = decode(prepare(""));
        table[12] = decode(prepare(""));
        table[13] = decode(prepare(""));
        table[14] = decode(prepare(""));
        table[15] = decode(prepare(""));
        table[16] = decode(prepare(""));
        table[17] = decode(prepare(""));
        table[18] = decode(prepare(""));
        table[19] = decode(prepare(""));
        table[20] = decode(prepare(""));
        table[21] = decode(prepare(""));
        table[22] = decode(prepare(""));
        table[23] = decode(prepare(""));
        table[24] = decode(prepare(""));
        table[25] = decode(prepare(""));
        table[26] = decode(prepare(""));
        table[27] = decode(prepare(""));
        table[28] = decode(prepare(""));
        table[29] = decode(prepare(""));
        table[30] = decode(prepare(""));
        table[31] = decode(prepare(""));
        table[32] = decode(prepare(""));
        table[33] = decode(prepare(""));
        table[34] = decode(prepare(""));
        table[35] = decode(prepare(""));
        table[36] = decode(prepare(""));
        table[37] = decode(prepare(""));
        table[38] = decode(prepare(""));
        table[39] = decode(prepare(""));
        table[40] = decode(prepare(""));
        table[41] = decode(prepare(""));
        table[42] = decode(prepare(""));
        table[43] = decode(prepare(""));
        table[44] = decode(prepare(""));
        table[45] = decode(prepare(""));
        table[46] = decode(prepare(""));
        table[47] = decode(prepare(""));
        table[48] = decode(prepare(""));
        table[49] = decode(prepare(""));
        table[50] = decode(prepare(""));
        table[51] = decode(prepare(""));
        table[52] = decode(prepare(""));
        table[53] = decode(prepare(""));
        table[54] = decode(prepare(""));
        table[55] = decode(prepare(""));
        return table;
    }

    /**
     * Turns the string into a mutable char array. Only a string of exactly one character gets its
     * single char XORed with 0x3d here; longer or empty strings pass through unchanged.
     */
    private static final char[] prepare(String string) {
        char[] cs = string.toCharArray();
        if (cs.length == 1)
            cs[0] ^= 0x3d;
        return cs;
    }

    // Strings are stored XOR-encoded; decode them in place with a 5-char key.
    private static final String decode(char[] cs) {
        // Works on the array in place, and the key cycles every five positions. For example, the
        // char at index 7 gets the key for remainder 2, and a one-char string is XORed first with
        // 0x3d in prepare and then with the index-0 key here.
        for (int i = 0, length = cs.length; length > i; i++) {
            cs[i] ^= i % 5 == 0 ? '\u0077' :
                    i % 5 == 1 ? '\u004a' :
                            i % 5 == 2 ? '\u0054' :
                                    i % 5 == 3 ? '\u0036' :
                                            '\u003d';
        }
        // intern returns the canonical instance, so table entries with equal text share one String
        // object.
        return new String(cs).intern();
    }

    static {
        // Static initializers run in textual order, so this runs after NAME and LOGGER are set.
        // The table is read only later, when instance methods run.
        strings = initStrings();
    }


}
