/*
 * Image attached to a post: a path (the only @Expose field), a back-reference to its Posts, an
 * upload date and an image name.
 */
package com.drasara.fatbird.entity;

import com.google.gson.annotations.Expose;

import java.util.Date;

/**
 * 文章附带的图片
 */
public class PostsImage extends IdEntity {

	// 图片路径
	@Expose
	private String path;// 地址

	// 关联到哪一篇文章
	private Posts posts;// 关联

	private Date upDate;// 上传时间

	private String imgname;// 图片名称 1,2,3

	/**
	 * Leaves every field null.
	 */
	public PostsImage() {
	}

	/**
	 * Leaves posts null; the image is linked to its post only through setPosts.
	 */
	public PostsImage(String path, Integer postsId, Date upDate, String imgname) {
		this.path = path;
		this.upDate = upDate;
		this.imgname = imgname;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Posts getPosts() {
		return posts;
	}

	public void setPosts(Posts posts) {
		this.posts = posts;
	}

	public Date getUpDate() {
		return upDate;
	}

	public void setUpDate(Date upDate) {
		this.upDate = upDate;
	}

	public String getImgname() {
		return imgname;
	}

	public void setImgname(String imgname) {
		this.imgname = imgname;
	}

}
