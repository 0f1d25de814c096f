/*
 * Receives the edited child list as an array when the children dialog finishes.
 */
package com.obverix.reunion.profile;

public interface ChildDataListner {
	public void childData(ChildDataModel[] childDataModels);
}
