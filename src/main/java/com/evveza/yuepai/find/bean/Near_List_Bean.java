package com.evveza.yuepai.find.bean;

/** The older generation's name for CNearby. */
public class Near_List_Bean extends CNearby {
}
