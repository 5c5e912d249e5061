package com.lormelio.gcf.sfp.protocol;

/**
 * SFP请求内容
 */
public class SfpRequestContents extends SfpContents {
}
