package com.velberio.model;

/**
 * An app with an update, as the update list sends it: the fields of any listed app.
 */
public class ListUpdateModel extends AnyAppModel {
}
