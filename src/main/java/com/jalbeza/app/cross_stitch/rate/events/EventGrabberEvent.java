/*
 * Pairs an event type name with one typed value held in one of five nullable slots: String,
 * Integer, Boolean, Double or Long. Each constructor sets the type and exactly one slot, leaving
 * the other four null, so a reader finds the value by checking which getter returns non-null. The
 * setters can change any field later, so after setter calls more than one slot may hold a value.
 */
package com.jalbeza.app.cross_stitch.rate.events;

public class EventGrabberEvent {

    private String appEventType;
    /**
     * A null slot means the value is not of that type, or that it was passed as null.
     */
    private String appEventStringValue = null;
    private Integer appEventIntegerValue = null;
    private Boolean appEventBooleanValue = null;
    private Double appEventDoubleValue = null;
    private Long appEventLongValue = null;

    /**
     * Passing a bare null literal as the value does not compile, because it fits all five
     * overloads; a variable declared as String selects this one.
     */
    public EventGrabberEvent(String appEventType, String appEventValue) {
        this.appEventType = appEventType;
        this.appEventStringValue = appEventValue;
    }

    public EventGrabberEvent(String appEventType, Boolean appEventValue) {
        this.appEventType = appEventType;
        this.appEventBooleanValue = appEventValue;
    }

    public EventGrabberEvent(String appEventType, Double appEventValue) {
        this.appEventType = appEventType;
        this.appEventDoubleValue = appEventValue;
    }

    public EventGrabberEvent(String appEventType, Long appEventValue) {
        this.appEventType = appEventType;
        this.appEventLongValue = appEventValue;
    }

    /**
     * A primitive int argument boxes to Integer and selects this constructor, while a long literal
     * such as 5L selects the Long one.
     */
    public EventGrabberEvent(String appEventType, Integer appEventValue) {
        this.appEventType = appEventType;
        this.appEventIntegerValue = appEventValue;
    }

    public Boolean getAppEventBooleanValue() {
        return appEventBooleanValue;
    }

    public Double getAppEventDoubleValue() {
        return appEventDoubleValue;
    }

    public Integer getAppEventIntegerValue() {
        return appEventIntegerValue;
    }

    public Long getAppEventLongValue() {
        return appEventLongValue;
    }

    public String getAppEventStringValue() {
        return appEventStringValue;
    }

    public String getAppEventType() {
        return appEventType;
    }

    /**
     * Setting one slot does not clear the others, so a Boolean set on an event built with a String
     * leaves both slots filled.
     */
    public void setAppEventBooleanValue(Boolean appEventBooleanValue) {
        this.appEventBooleanValue = appEventBooleanValue;
    }

    public void setAppEventDoubleValue(Double appEventDoubleValue) {
        this.appEventDoubleValue = appEventDoubleValue;
    }

    public void setAppEventIntegerValue(Integer appEventIntegerValue) {
        this.appEventIntegerValue = appEventIntegerValue;
    }

    public void setAppEventLongValue(Long appEventLongValue) {
        this.appEventLongValue = appEventLongValue;
    }

    public void setAppEventStringValue(String appEventStringValue) {
        this.appEventStringValue = appEventStringValue;
    }

    public void setAppEventType(String appEventType) {
        this.appEventType = appEventType;
    }
}
