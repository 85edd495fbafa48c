// Stand-in for the upgrade tool's RelevantVersions: the versions between which a package's rules run.
package com.velrino.management.upgrade.anno;

import com.velrino.management.upgrade.objects.CpUpgradeVersion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PACKAGE)
public @interface RelevantVersions {
    CpUpgradeVersion fromVersion();

    CpUpgradeVersion toVersion();
}
