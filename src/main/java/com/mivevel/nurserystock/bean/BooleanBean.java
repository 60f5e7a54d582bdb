package com.mivevel.nurserystock.bean;

/**
 * 只关心成功与否的接口返回（删除、设为已读等）
 */
public class BooleanBean extends BaseBean {
}
