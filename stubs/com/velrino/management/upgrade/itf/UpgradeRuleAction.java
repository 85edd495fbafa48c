// Stand-in for the upgrade tool's UpgradeRuleAction: what a rule tells the tool to do with the object.
package com.velrino.management.upgrade.itf;

public enum UpgradeRuleAction {
    UPGRADE
}
