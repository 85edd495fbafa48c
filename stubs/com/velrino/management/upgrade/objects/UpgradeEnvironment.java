// Stand-in for the upgrade tool's UpgradeEnvironment, which the tool hands to each rule it applies.
package com.velrino.management.upgrade.objects;

public class UpgradeEnvironment {
}
