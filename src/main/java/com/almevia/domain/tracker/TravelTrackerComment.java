/*
 * Holds a paged list of comments, reached as data.comment.comment.
 */
package com.almevia.domain.tracker;

import com.almevia.base.BaseResponse;

import java.util.ArrayList;

public class TravelTrackerComment extends BaseResponse {


	public Comment data;
	
	public class Comment{
		public CommentEntity comment;
	}

	public class CommentEntity{

		/**
		 * Here Comment resolves to CommentEntity.Comment, which shadows the outer Comment class
		 * inside CommentEntity. So this list holds comment items, not wrappers.
		 */
		public ArrayList<Comment> comment;
		public PagerEntity pager;

		public class Comment{
			public String headphoto;
			public String username;
			public int id;
			public int uid;
			public float star;
			public long addtime;
			public int seller_uid;
			public String content;
		}
		

		public class PagerEntity{
			public int page;
			public int length;
		}

	}
}
