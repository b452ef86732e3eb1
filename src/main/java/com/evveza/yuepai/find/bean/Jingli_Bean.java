package com.evveza.yuepai.find.bean;

/** The older generation's name for CExperiences. */
public class Jingli_Bean extends CExperiences {
}
