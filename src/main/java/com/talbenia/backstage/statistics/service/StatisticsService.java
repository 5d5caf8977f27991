package com.talbenia.backstage.statistics.service;

import com.talbenia.contact.model.PhoneInfo;
import com.talbenia.contact.model.UserBehaviour;

import java.util.List;

/**
 * Phone registration returns the id that countUserBehaviour then takes as phoneId to attribute a
 * batch of behaviours.
 */
public interface StatisticsService {
	
	/**
	  * 方法名：	registerPhone</br>
	  * 描述: 客户端手机基本信息。返回手机注册Id</br>
	  * 返回类型: String</br>
	 */
 	public String registerPhone(PhoneInfo baseInfo);
	
	/**
	  * 方法名：	countUserBehaviour</br>
	  * 描述: 统计用户行为</br>
	  * 返回类型: boolean</br>
	 */
	public boolean countUserBehaviour(String phoneId,List<UserBehaviour> behaviourList);
	
}
