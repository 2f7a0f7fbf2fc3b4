/*
 * Records one evaluation of a post by a user: an etype code, the time it was added, and links to
 * the Posts and AppUser involved. It extends IdEntity.
 */
package com.drasara.fatbird.entity;

import java.util.Date;

/**
 * 表情 喜欢与点赞
 */
public class Evaluate extends IdEntity{
	private int etype;// 0点赞，1有用，2无用
	private Date addDate;// 添加时间

	// 对应点赞的post
	private Posts posts;

	// 对应点赞的人
	private AppUser user;


	public int getEtype() {
		return etype;
	}

	public void setEtype(int etype) {
		this.etype = etype;
	}

	public Date getAddDate() {
		return addDate;
	}

	public void setAddDate(Date addDate) {
		this.addDate = addDate;
	}

	public Posts getPosts() {
		return posts;
	}

	public void setPosts(Posts posts) {
		this.posts = posts;
	}

	public AppUser getUser() {
		return user;
	}

	public void setUser(AppUser user) {
		this.user = user;
	}


}
