/*
 * Plain holder for a logged-in user's profile. The full constructor and setters fill its ten
 * fields and the getters read them back, with no validation or derived values.
 */
package com.drasara.fatbird.entity;

/**
 * 登录用户信息（表 UserInfor，也是登录接口返回的对象）
 */
public class AppUser {

	/**
	 * Primitive long, so an unset id reads as 0, not null.
	 */
	private long id;
	private String loginKey;// 登录key
	private String nickname;// 昵称
	private String phone;// 手机号
	private String email;// 邮箱
	private String photoUrl;// 头像地址
	private String birthDate;// 出生年月 yyyy-MM
	/**
	 * Boxed Short, so gender may be null when unknown. Callers that unbox it must check for null
	 * first.
	 */
	private Short gender;// 性别 0女 1男
	/**
	 * height and weight are primitives, so a profile without them holds 0 and 0.0f.
	 */
	private int height;// 身高 cm
	private float weight;// 体重 kg

	public AppUser(long id, String loginKey, String nickname, String phone, String email, String photoUrl, String birthDate, Short gender, int height, float weight) {
		this.id = id;
		this.loginKey = loginKey;
		this.nickname = nickname;
		this.phone = phone;
		this.email = email;
		this.photoUrl = photoUrl;
		this.birthDate = birthDate;
		this.gender = gender;
		this.height = height;
		this.weight = weight;
	}

	/**
	 * Leaves all strings and gender null and all numbers zero.
	 */
	public AppUser() {
	}

	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getLoginKey() {
		return this.loginKey;
	}

	public void setLoginKey(String loginKey) {
		this.loginKey = loginKey;
	}

	public String getNickname() {
		return this.nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhone() {
		return this.phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return this.email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhotoUrl() {
		return this.photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getBirthDate() {
		return this.birthDate;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public Short getGender() {
		return this.gender;
	}

	public void setGender(Short gender) {
		this.gender = gender;
	}

	public int getHeight() {
		return this.height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public float getWeight() {
		return this.weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}
}
