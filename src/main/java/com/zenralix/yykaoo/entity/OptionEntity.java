package com.zenralix.yykaoo.entity;

/**
 * 问诊人关系列表
 * <p>
 * Nothing reads a payload of this reply (the relations are fixed in Constant), so it carries
 * only states and msg.
 */
public class OptionEntity extends BaseEntity {
}
