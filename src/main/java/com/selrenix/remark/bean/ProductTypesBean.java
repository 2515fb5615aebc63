/*
 * Keeps a product's specification sheet as flat text fields grouped by prefix (screen, size and
 * appearance, processor, memory, storage, battery and camera), plus an int id and a brand title.
 * Every spec value is a String, so units and formatting stay as supplied, and nothing is parsed or
 * checked here. Each field has a plain getter and a void setter, so the object is mutable and
 * setters cannot be chained.
 */
package com.selrenix.remark.bean;

public class ProductTypesBean {

    /**
     * Kept as text rather than a date type, so no format is assumed or checked.
     */
    private String release_time;
    /**
     * Shares its name with ProductBean.screen_size, but the two are separate fields that are not
     * kept in sync.
     */
    private String screen_size;
    private String screen_resolution;
    /**
     * Separate from appearance_long, appearance_width and appearance_thickness; nothing here
     * derives one from the others.
     */
    private String size;
    /**
     * Belongs with the appearance_ group even though it is declared apart from the group's other
     * members.
     */
    private String appearance_weight;
    private String processor_type;
    /**
     * Each *_extra field (processor, memory, storage, battery, screen, camera, appearance,
     * parameter) is a String stored as given, with no link enforced to the other fields of its
     * group.
     */
    private String processor_extra;
    private String memory_capacity;
    private String memory_extra;
    private String storage_capacity;
    private String storage_extra;
    /**
     * Capacity and charging power are text, so any units stay in whatever form the data gives
     * them.
     */
    private String battery_capacity;
    private String battery_chargingpower;
    private String battery_extra;
    /**
     * Length, width and thickness are three independent strings, and no combined dimension is
     * built from them.
     */
    private String appearance_long;
    private String appearance_width;
    private String appearance_thickness;
    private String screen_extra;
    private String appearance_color;
    private String alpha;
    private String camera_extra;
    /**
     * Screen fields are spread through the declarations rather than grouped; declaration order has
     * no effect on access.
     */
    private String screen_max_brightness;
    private String screen_material;
    private String screen_contrast;
    /**
     * The general camera field sits beside four lens-specific ones (superwideangle, wideangle,
     * front, longfocus), and none of them is derived from another.
     */
    private String camera;
    private String camera_superwideangle;
    private String appearance_extra;
    private String parameter_extra;
    /**
     * The only int field, so it defaults to 0 when unset, while every String field defaults to
     * null.
     */
    private int id;
    /**
     * Shares its name with ProductBean.brand_title but is a separate copy.
     */
    private String brand_title;
    private String camera_wideangle;
    private String camera_front;
    private String camera_longfocus;

    /**
     * Getters return fields directly and may return null for any String that was never set.
     */
    public String getAlpha() {
        return alpha;
    }

    public String getAppearance_color() {
        return appearance_color;
    }

    public String getAppearance_extra() {
        return appearance_extra;
    }

    public String getAppearance_long() {
        return appearance_long;
    }

    public String getAppearance_thickness() {
        return appearance_thickness;
    }

    public String getAppearance_weight() {
        return appearance_weight;
    }

    public String getAppearance_width() {
        return appearance_width;
    }

    public String getBattery_capacity() {
        return battery_capacity;
    }

    public String getBattery_chargingpower() {
        return battery_chargingpower;
    }

    public String getBattery_extra() {
        return battery_extra;
    }

    public String getBrand_title() {
        return brand_title;
    }

    public String getCamera() {
        return camera;
    }

    public String getCamera_extra() {
        return camera_extra;
    }

    public String getCamera_front() {
        return camera_front;
    }

    public String getCamera_longfocus() {
        return camera_longfocus;
    }

    public String getCamera_superwideangle() {
        return camera_superwideangle;
    }

    public String getCamera_wideangle() {
        return camera_wideangle;
    }

    public int getId() {
        return id;
    }

    public String getMemory_capacity() {
        return memory_capacity;
    }

    public String getMemory_extra() {
        return memory_extra;
    }

    public String getParameter_extra() {
        return parameter_extra;
    }

    public String getProcessor_extra() {
        return processor_extra;
    }

    public String getProcessor_type() {
        return processor_type;
    }

    public String getRelease_time() {
        return release_time;
    }

    public String getScreen_contrast() {
        return screen_contrast;
    }

    public String getScreen_extra() {
        return screen_extra;
    }

    public String getScreen_material() {
        return screen_material;
    }

    public String getScreen_max_brightness() {
        return screen_max_brightness;
    }

    public String getScreen_resolution() {
        return screen_resolution;
    }

    public String getScreen_size() {
        return screen_size;
    }

    public String getSize() {
        return size;
    }

    public String getStorage_capacity() {
        return storage_capacity;
    }

    public String getStorage_extra() {
        return storage_extra;
    }

    /**
     * Setters are void and do no checks, so any string, including null or empty, is stored as is.
     */
    public void setAlpha(String alpha) {
        this.alpha = alpha;
    }

    public void setAppearance_color(String appearance_color) {
        this.appearance_color = appearance_color;
    }

    public void setAppearance_extra(String appearance_extra) {
        this.appearance_extra = appearance_extra;
    }

    public void setAppearance_long(String appearance_long) {
        this.appearance_long = appearance_long;
    }

    public void setAppearance_thickness(String appearance_thickness) {
        this.appearance_thickness = appearance_thickness;
    }

    public void setAppearance_weight(String appearance_weight) {
        this.appearance_weight = appearance_weight;
    }

    public void setAppearance_width(String appearance_width) {
        this.appearance_width = appearance_width;
    }

    public void setBattery_capacity(String battery_capacity) {
        this.battery_capacity = battery_capacity;
    }

    public void setBattery_chargingpower(String battery_chargingpower) {
        this.battery_chargingpower = battery_chargingpower;
    }

    public void setBattery_extra(String battery_extra) {
        this.battery_extra = battery_extra;
    }

    public void setBrand_title(String brand_title) {
        this.brand_title = brand_title;
    }

    public void setCamera(String camera) {
        this.camera = camera;
    }

    public void setCamera_extra(String camera_extra) {
        this.camera_extra = camera_extra;
    }

    public void setCamera_front(String camera_front) {
        this.camera_front = camera_front;
    }

    public void setCamera_longfocus(String camera_longfocus) {
        this.camera_longfocus = camera_longfocus;
    }

    public void setCamera_superwideangle(String camera_superwideangle) {
        this.camera_superwideangle = camera_superwideangle;
    }

    public void setCamera_wideangle(String camera_wideangle) {
        this.camera_wideangle = camera_wideangle;
    }

    /**
     * Accepts any int, including 0 or negative values.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setMemory_capacity(String memory_capacity) {
        this.memory_capacity = memory_capacity;
    }

    public void setMemory_extra(String memory_extra) {
        this.memory_extra = memory_extra;
    }

    public void setParameter_extra(String parameter_extra) {
        this.parameter_extra = parameter_extra;
    }

    public void setProcessor_extra(String processor_extra) {
        this.processor_extra = processor_extra;
    }

    public void setProcessor_type(String processor_type) {
        this.processor_type = processor_type;
    }

    /**
     * Stores the text without parsing it, so a malformed date string is accepted.
     */
    public void setRelease_time(String release_time) {
        this.release_time = release_time;
    }

    public void setScreen_contrast(String screen_contrast) {
        this.screen_contrast = screen_contrast;
    }

    public void setScreen_extra(String screen_extra) {
        this.screen_extra = screen_extra;
    }

    public void setScreen_material(String screen_material) {
        this.screen_material = screen_material;
    }

    public void setScreen_max_brightness(String screen_max_brightness) {
        this.screen_max_brightness = screen_max_brightness;
    }

    public void setScreen_resolution(String screen_resolution) {
        this.screen_resolution = screen_resolution;
    }

    public void setScreen_size(String screen_size) {
        this.screen_size = screen_size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setStorage_capacity(String storage_capacity) {
        this.storage_capacity = storage_capacity;
    }

    public void setStorage_extra(String storage_extra) {
        this.storage_extra = storage_extra;
    }
}
