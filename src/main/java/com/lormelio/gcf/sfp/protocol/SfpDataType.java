/*
 * Enum with a single constant, MSG.
 */
package com.lormelio.gcf.sfp.protocol;

/**
 * SFP数据类型
 */
public enum SfpDataType {
	MSG
}
