/*
 * Upload states with numeric codes: UNKNOW is -1, and the stages run from 1 to 6.
 */
package com.dordero.core.share;

public enum ShareType {
	UNKNOW(-1),
	PREING(1),PREPARED(2),
	STARTUPLOAD(3),
	PROGRESS(4),
	FINISH(5),
	ERROR(6);
	
	public int status;
	private ShareType(int status){
		this.status = status;
	}
	
	
	public int value()
    {
        return status;
    }

}
