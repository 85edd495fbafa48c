// Stand-in for the upgrade tool's CpUpgradeVersion: the versions that an upgrade goes between.
package com.velrino.management.upgrade.objects;

public enum CpUpgradeVersion {
    V_R81,
    V_R81_10
}
