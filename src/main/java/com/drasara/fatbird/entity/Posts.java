/*
 * Forum post record holding a board id, title, content, counters, lock, state and top flags, add
 * date, author, attached images and like evaluations. Gson's @Expose marks which fields are
 * included when Gson is set to honour that annotation. The counters are int fields but have both
 * int and Integer setters and Integer getters, so values are boxed on read.
 */
package com.drasara.fatbird.entity;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章
 */
public class Posts extends IdEntity {

	// 板块id
	private Integer boid;

	// 标题
	@Expose
	private String title;// 标题

	// 内容
	@Expose
	private String content;// 内容

	// 点赞数
	@Expose
	private int goodcount;// 点赞数

	// 无用
	private int badcount;// 差评数

	// 浏览数
	private int viewcount;// 浏览次数

	// 是否被关闭
	private int islocked;// 是否锁定

	// 状态
	private int state;// 状态 0未删除，-1逻辑删除

	// 是否置顶
	private int top;// 是否置顶 0未置顶 1置顶

	// 添加时间
	@Expose
	private String addDate;// 添加时间

	// 个人回复数量——个人帖子数量
	@Expose
	private int replycount;// 回复数

	// 对应发帖的人
	@Expose
	private AppUser user;

	/**
	 * Starts as an empty list, so getPostsImage never returns null unless setPostsImage is passed
	 * null.
	 */
	@Expose
	private List<PostsImage> postsImage = new ArrayList<PostsImage>();

	@Expose
	private List<Evaluate> clicklike = new ArrayList<Evaluate>();
	
	public AppUser getUser() {
		return user;
	}

	public void setUser(AppUser user) {
		this.user = user;
	}

	public Posts() {
	}

	/**
	 * Integer and Short arguments are unboxed into int fields, so null for any counter, islocked,
	 * state or top throws NullPointerException; boid stays boxed and may be null.
	 */
	public Posts(Integer boid, String title, Integer imgNumber, String content, Integer goodcount, Integer badcount, Integer viewcount, Integer islocked, Short state, String addDate, Short top, Integer replycount) {
		this.boid = boid;
		this.title = title;
		this.content = content;
		this.goodcount = goodcount;
		this.badcount = badcount;
		this.viewcount = viewcount;
		this.islocked = islocked;
		this.state = state;
		this.addDate = addDate;
		this.top = top;
		this.replycount = replycount;
	}

	public List<PostsImage> getPostsImage() {
		return postsImage;
	}

	public void setPostsImage(List<PostsImage> postsImage) {
		this.postsImage = postsImage;
	}

	public List<Evaluate> getClicklike() {
		return clicklike;
	}

	public void setClicklike(List<Evaluate> clicklike) {
		this.clicklike = clicklike;
	}

	/**
	 * The int and Integer overloads of each counter setter write the same field. A literal
	 * argument picks the int overload, and a boxed argument picks the Integer one, which throws on
	 * null.
	 */
	public void setGoodcount(int goodcount) {
		this.goodcount = goodcount;
	}

	public void setBadcount(int badcount) {
		this.badcount = badcount;
	}

	public void setViewcount(int viewcount) {
		this.viewcount = viewcount;
	}

	public void setIslocked(int islocked) {
		this.islocked = islocked;
	}

	public void setReplycount(int replycount) {
		this.replycount = replycount;
	}

	public Integer getBoid() {
		return boid;
	}

	public void setBoid(Integer boid) {
		this.boid = boid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Boxes the int field, so the result is never null and is 0 by default.
	 */
	public Integer getGoodcount() {
		return goodcount;
	}

	public void setGoodcount(Integer goodcount) {
		this.goodcount = goodcount;
	}

	public Integer getBadcount() {
		return badcount;
	}

	public void setBadcount(Integer badcount) {
		this.badcount = badcount;
	}

	public Integer getViewcount() {
		return viewcount;
	}

	public void setViewcount(Integer viewcount) {
		this.viewcount = viewcount;
	}

	public Integer getIslocked() {
		return islocked;
	}

	public void setIslocked(Integer islocked) {
		this.islocked = islocked;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getAddDate() {
		return addDate;
	}

	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public Integer getReplycount() {
		return replycount;
	}

	public void setReplycount(Integer replycount) {
		this.replycount = replycount;
	}

}
