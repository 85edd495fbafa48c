package com.velrino.management.cloud.objects.cms;

/**
 * A cloud management server (CMS) object; the upgrade rules of this package apply to it.
 */
public class Cms {
}
