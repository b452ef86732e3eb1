package com.evveza.yuepai.mine.bean;

/** Item of the occupation OptionsPickerView. */
public class ProvinceBean {
    private long id;
    private String name;

    public ProvinceBean(long id, String name, String description, String others) {
        this.id = id;
        this.name = name;
    }

    public long getId() { return id; }
    public String getName() { return name; }

    /** The text OptionsPickerView shows. */
    public String getPickerViewText() { return name; }
}
