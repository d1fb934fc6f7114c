/*
 * The kinds of entry a route table holds: an activity to start, a provider service to create, or
 * an index entry (a root table's pointer at a group table) that is neither.
 */
package com.base.annotation.enums;

public enum RouteType {
    ACTIVITY,
    PROVIDER,
    UNKNOWN
}
