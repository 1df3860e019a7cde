package com.teltetia.data.model;

public class CurrentGroupe {
    /** Above 0 when the group has an advisor. */
    public int advisor;
}
