/*
 * Maps the server's settings JSON into four sections, customizing, categories, device ownership
 * and mdm, each exposed through a getter, plus support and FAQ types. Every section starts with
 * defaults from its constructor or field initializers, so keys missing from the JSON keep those
 * defaults when Gson creates the objects through their no-argument constructors. Settings itself
 * can only be made reflectively, since its constructor is private and it has no factory.
 */
package com.misalia.relution.model.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.entities.app.Asset;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class Settings {

	@Expose
	@SerializedName("customizing")
	private final Customizing customizing = new Customizing();

	@Expose
	@SerializedName("categories")
	private final Categories categories = new Categories();

	@Expose
	@SerializedName("deviceOwnership")
	private final DeviceOwnership deviceOwnership = new DeviceOwnership();

	@Expose
	@SerializedName("mdm")
	private final Mdm mdm = new Mdm();

	private Settings() {
	}

	public Categories getCategories() {

		return categories;
	}

	public Customizing getCustomizing() {

		return customizing;
	}

	public DeviceOwnership getDeviceOwnership() {

		return deviceOwnership;
	}

	public Mdm getMdm() {

		return mdm;
	}

	public static class Categories {

		@Expose
		@SerializedName("enabled")
		private final boolean isEnabled;

		/**
		 * Categories are enabled unless the JSON says otherwise, and empty() returns this default.
		 */
		private Categories() {

			isEnabled = true;
		}

		public static Categories empty() {

			return new Categories();
		}

		public boolean isEnabled() {

			return isEnabled;
		}
	}

	public static class Customizing {

		/**
		 * Volatile, so a value written on one thread is seen by readers on other threads.
		 */
		@Expose
		@SerializedName("hideAppRequester")
		private volatile boolean hideAppRequester;

		@Expose
		@SerializedName("logo")
		private Asset logo;

		@Expose
		@SerializedName("title")
		private final String title = null;

		private Customizing() {

			hideAppRequester = false;
			logo = null;
		}

		/**
		 * Returns a fresh default instance on each call, with no requester hiding and no logo.
		 */
		public static Customizing empty() {

			return new Customizing();
		}

		public Asset getLogo() {

			return logo;
		}

		public String getTitle() {

			return title;
		}

		public boolean isHideAppRequester() {

			return hideAppRequester;
		}
	}

	public static class DeviceOwnership {

		@Expose
		@SerializedName("byodLocatable")
		private volatile boolean byodLocatable;

		@Expose
		@SerializedName("codLocatable")
		private volatile boolean codLocatable;

		@Expose
		@SerializedName("unknownLocatable")
		private volatile boolean unknownLocatable;

		/**
		 * All three locatable flags default to false, and unlike the other sections this
		 * constructor is public.
		 */
		public DeviceOwnership() {

			byodLocatable = false;
			codLocatable = false;
			unknownLocatable = false;
		}

		public static DeviceOwnership empty() {

			return new DeviceOwnership();
		}

		public boolean isByodLocatable() {

			return byodLocatable;
		}

		public boolean isCodLocatable() {

			return codLocatable;
		}

		public boolean isUnknownLocatable() {

			return unknownLocatable;
		}
	}

	public static class Mdm {

		@Expose
		@SerializedName("blockManagedWhenNoncompliant")
		private volatile boolean blockManagedWhenNoncompliant;

		@Expose
		@SerializedName("withdrawDeviceIfNoncompliant")
		private volatile boolean withdrawDeviceIfNoncompliant;

		/**
		 * Both flags default to false when the JSON omits them.
		 */
		private Mdm() {
		}

		public static Mdm empty() {

			return new Mdm();
		}

		/**
		 * Backed by the blockManagedWhenNoncompliant JSON key despite the longer getter name.
		 */
		public boolean isBlockManagedAppsWhileNoncompliant() {

			return blockManagedWhenNoncompliant;
		}

		public boolean isWithdrawDeviceIfNoncompliant() {

			return withdrawDeviceIfNoncompliant;
		}
	}

	/** The support section: the FAQ and how to reach the support. */
	public static class Support {

		@Expose
		@SerializedName("faqs")
		private List<Faq> faqs = new ArrayList<>();

		@Expose
		@SerializedName("name")
		private String name;

		@Expose
		@SerializedName("email")
		private String email;

		@Expose
		@SerializedName("phone")
		private String phone;

		@Expose
		@SerializedName("url")
		private String url;

		public static Support empty() {

			return new Support();
		}

		/**
		 * Returns a new empty list when faqs is null, for example when the JSON sets it to null,
		 * and additions to that list are not kept.
		 */
		public List<Faq> getFaqList() {

			return faqs != null ? faqs : new ArrayList<>();
		}

		public String getName() {

			return name;
		}

		public String getEmail() {

			return email;
		}

		public String getPhone() {

			return phone;
		}

		public String getUrl() {

			return url;
		}
	}

	/** A question of the support's FAQ with its answer. */
	public static class Faq {

		/**
		 * Defaults to the shared empty LocalizedText, so every Faq without a question or answer
		 * holds that same instance.
		 */
		@Expose
		@SerializedName("question")
		private LocalizedText question = LocalizedText.empty();

		@Expose
		@SerializedName("answer")
		private LocalizedText answer = LocalizedText.empty();

		public LocalizedText getQuestion() {

			return question;
		}

		public LocalizedText getAnswer() {

			return answer;
		}
	}
}
