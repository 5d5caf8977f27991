package com.talbenia.backstage.statistics.bean;

/**
 * 用户行为枚举值
 * 
 */
public enum UserBehaviourEnum {
	
	/**
	 * Values run from 1 to 18 with no gaps, so each constant's value equals its ordinal plus one.
	 * Callers should use getValue rather than the ordinal.
	 */
	UserBehaviour001(1),
	
	UserBehaviour002(2),
	
	UserBehaviour003(3),
	
	UserBehaviour004(4),
	
	UserBehaviour005(5),
	
	UserBehaviour006(6),
	
	UserBehaviour007(7),
	
	UserBehaviour008(8),
	
	UserBehaviour009(9),
	
	UserBehaviour010(10),
	
	UserBehaviour011(11),

	UserBehaviour012(12),
	
	UserBehaviour013(13),
	
	UserBehaviour014(14),
	
	UserBehaviour015(15),
	
	UserBehaviour016(16),
	
	UserBehaviour017(17), 
	
	UserBehaviour018(18) 
	;
	
	
	private UserBehaviourEnum(int value){
		this.value = value;
	}
	
	/**
	 * 行为的值 v经由1开始
	 */
	private int value;

	
	
	public int getValue(){
		return value;
	}
}
