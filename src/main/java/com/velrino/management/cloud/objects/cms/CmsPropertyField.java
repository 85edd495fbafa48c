/*
 * A plain mutable bean for one property field of a CMS connection, holding its display name, name,
 * text value, type, whether it is required and its group name; its getters and setters make no
 * checks, so every field stays null until it is set.
 */
package com.velrino.management.cloud.objects.cms;

import com.velrino.management.cloud.objects.proxy_objects.NgmCmsConnectionPropertyTypes;

/**
 * A property field of a CMS connection.
 */
public class CmsPropertyField {

    /**
     * The CMS upgrade rule test expects these constant names, as text, in the required entry of
     * each field the rule adds.
     */
    public enum RequiredField {
        NotRequired,
        GroupRequired
    }

    private String displayName;
    private String name;
    private String value;
    private NgmCmsConnectionPropertyTypes type;
    private RequiredField required;
    /**
     * No code ties groupName to required; either can be set without the other.
     */
    private String groupName;

    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }

    public NgmCmsConnectionPropertyTypes getType() { return type; }
    public void setType(NgmCmsConnectionPropertyTypes type) { this.type = type; }

    public RequiredField getRequired() { return required; }
    public void setRequired(RequiredField required) { this.required = required; }

    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
}
