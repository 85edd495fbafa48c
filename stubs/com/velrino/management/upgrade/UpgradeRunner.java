// Stand-in for the upgrade tool, which is the host of the rules: applies the CMS rule to a CMS JSON file.
package com.velrino.management.upgrade;

import com.velrino.infrastructure.jackson_context.JacksonContext;
import com.velrino.management.cloud.upgrade_import.fromR81_ToR81_10.CmsNewPropertyFieldsUpgradeRule;
import com.velrino.management.coresvc.ObjectCrudSvc;
import com.velrino.management.upgrade.objects.JsonObject;
import com.velrino.management.upgrade.objects.UpgradeEnvironment;

import java.io.File;

public class UpgradeRunner {
    public static void main(String[] args) throws Exception {
        CmsNewPropertyFieldsUpgradeRule rule = new CmsNewPropertyFieldsUpgradeRule();
        rule.setObjectCrudSvc(new ObjectCrudSvc());
        JsonObject cms = new JsonObject(JacksonContext.getObjectMapper().readTree(new File(args[0])));
        System.out.println(rule.apply(cms, new UpgradeEnvironment()));
        System.out.println(cms);
    }
}
