// Stand-in for the upgrade tool's UpgradeRule: the interface that the tool calls on each rule it loads.
package com.velrino.management.upgrade.itf;

import com.velrino.management.upgrade.objects.UpgradeEnvironment;

public interface UpgradeRule {
    Class<?> appliesTo();

    Class target();

    UpgradeRuleAction apply(Object obj, UpgradeEnvironment environment);
}
