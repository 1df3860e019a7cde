/*
 * User profile read from JSON by field name. It holds identity, a role string that the is...
 * methods test, a school id, moderation flags, sections and children. Fields missing from the JSON
 * keep their Java defaults: 0, false or null.
 */
package com.teltetia.data.model;

import java.util.List;

public class User {
    int id;
    String firstname, lastname;
    /** guardian, teacher, director, sponsor or coordinator */
    String role;
    int school_id;
    boolean moderation_enabled, master_of_moderation;
    List<Section> sections;
    List<Child> children;

    /**
     * Putting the literal first makes each role check return false, rather than throw, when role
     * is null.
     */
    public boolean isGuardian() {
        return "guardian".equals(role);
    }

    public boolean isTeacher() {
        return "teacher".equals(role);
    }

    public boolean isSponsor() {
        return "sponsor".equals(role);
    }

    /**
     * school_id is 0 when the JSON omits it. For example, a coordinator with no school_id gets
     * false here.
     */
    public boolean isCoordinatorAndHasSchool() {
        return "coordinator".equals(role) && school_id != 0;
    }

    public boolean isMasterOfModeration() {
        return master_of_moderation;
    }

    public boolean isModerationEnabled() {
        return moderation_enabled;
    }

    public int getSchoolId() {
        return school_id;
    }

    public List<Section> getSections() {
        return sections;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public List<Child> getChildren() {
        return children;
    }
}
