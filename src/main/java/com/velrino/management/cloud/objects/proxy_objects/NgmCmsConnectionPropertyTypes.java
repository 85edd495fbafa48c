/*
 * Names the three types a CMS connection property field can have.
 */
package com.velrino.management.cloud.objects.proxy_objects;

/**
 * The type of a CMS connection property field.
 */
public enum NgmCmsConnectionPropertyTypes {
    Text,
    Bool,
    List
}
