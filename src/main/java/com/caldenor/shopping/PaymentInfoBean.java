/*
 * Describes a payment-information payload that Gson fills from JSON: delivery details, ezship
 * pickup, fee, price and balance, subscription and title fields, and lists built from the nested
 * beans for payment methods, products and coupons. The annotation on CouponsBean shows that Gson
 * binds by field name, so field names double as JSON keys unless a naming policy is configured.
 * The class has an implicit no-argument constructor, so Gson runs the field initialisers first,
 * and keys missing from the JSON leave the defaults below in place.
 */
package com.caldenor.shopping;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaymentInfoBean implements Serializable {
	/**
	 * String fields start as empty strings, so a payload that omits them still yields non-null
	 * values.
	 */
	private String address = "";
	private String postCode = "";
	private String recipient = "";
	private String telephone = "";
	private String ezshipName = "";

	/**
	 * When absent, primitive fields default to false or 0, and that can't be told apart from an
	 * explicit false or 0.
	 */
	private boolean showInvoice;
	private int handlerFee;
	private int price;
	private int balance;

	private String ezshipCode = "";
	private String ezshipCate = "";
	
	/**
	 * Boxed and defaulting to true, so a payload without this key counts as subscribable; if null
	 * is stored, a caller that unboxes the getter's result throws NullPointerException.
	 */
	private Boolean isSubscriptionable = true;
	/**
	 * These four stay null unless supplied, unlike the empty-string defaults above.
	 */
	private Long productId = null;
	private String description = null;
	private String subtitle = null;
	private String title = null;

    private List<PaymentMethodDataBean> paymentMethodData;
	private List<ProductsBean> products;
	/**
	 * Declared as ArrayList rather than List, so setCoupons accepts no other List implementation.
	 */
	private ArrayList<CouponsBean> coupons;

	
	public String getAddress() {
		return address;
	}

	public int getBalance() {
		return balance;
	}

	public ArrayList<CouponsBean> getCoupons() {
		return coupons;
	}

	public String getDescription() {
		return description;
	}
	
	public String getEzshipCate() {
		return ezshipCate;
	}

	public String getEzshipCode() {
		return ezshipCode;
	}

	public String getEzshipName() {
		return ezshipName;
	}

	public int getHandlerFee() {
		return handlerFee;
	}
	
	public Boolean getIsSubscriptionable() {
		return isSubscriptionable;
	}

	/**
	 * Returns the stored list itself, so a caller that modifies it changes this bean's contents.
	 */
	public List<PaymentMethodDataBean> getPaymentMethodData() {
		return paymentMethodData;
	}

	public String getPostCode() {
		return postCode;
	}

	public int getPrice() {
		return price;
	}

	public Long getProductId() {
		return productId;
	}

	public List<ProductsBean> getProducts() {
		return products;
	}

	public String getRecipient() {
		return recipient;
	}
	
	public String getSubtitle() {
		return subtitle;
	}

	public String getTelephone() {
		return telephone;
	}
	
	public String getTitle() {
		return title;
	}
	
	public boolean isShowInvoice() {
        return showInvoice;
    }

    public void setAddress(String address) {
		this.address = address;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public void setCoupons(ArrayList<CouponsBean> coupons) {
		this.coupons = coupons;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEzshipCate(String ezshipCate) {
		this.ezshipCate = ezshipCate;
	}

	public void setEzshipCode(String ezshipCode) {
		this.ezshipCode = ezshipCode;
	}

	public void setEzshipName(String ezshipName) {
		this.ezshipName = ezshipName;
	}

	public void setHandlerFee(int handlerFee) {
		this.handlerFee = handlerFee;
	}
	
	public void setIsSubscriptionable(Boolean isSubscriptionable) {
		this.isSubscriptionable = isSubscriptionable;
	}

	public void setPaymentMethodData(List<PaymentMethodDataBean> paymentMethodData) {
		this.paymentMethodData = paymentMethodData;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public void setProducts(List<ProductsBean> products) {
		this.products = products;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}
	
	public void setShowInvoice(boolean showInvoice) {
        this.showInvoice = showInvoice;
    }
	
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}



	/**
	 * One payment-method entry with its method key, name, handling fee and fee label, plus the
	 * isPopupPassword flag, which defaults to false but is boxed and so can also hold null.
	 */
	public static class PaymentMethodDataBean implements Serializable {
		private int handleFee;
		private String handleFeeName;
		private String method;
		private String name;
		private Boolean isPopupPassword = false;
		
		public int getHandleFee() {
			return handleFee;
		}
		public String getHandleFeeName() {
			return handleFeeName;
		}
		public Boolean getIsPopupPassword() {
			return isPopupPassword;
		}
		public String getMethod() {
			return method;
		}
		public String getName() {
			return name;
		}
		public void setHandleFee(int handleFee) {
			this.handleFee = handleFee;
		}
		public void setHandleFeeName(String handleFeeName) {
			this.handleFeeName = handleFeeName;
		}
		public void setIsPopupPassword(Boolean isPopupPassword) {
			this.isPopupPassword = isPopupPassword;
		}
		public void setMethod(String method) {
			this.method = method;
		}
		public void setName(String name) {
			this.name = name;
		}
	}


	/**
	 * One product line of the payload; isThisTerm defaults to false here, unlike ShoppingBean,
	 * where it defaults to true.
	 */
	public static class ProductsBean implements Serializable {
        /**
         * Gson binds the field name isThisTerm, while the accessors isThisTerm and setThisTerm
         * form the bean property thisTerm, so JSON and bean tooling see different names.
         */
        private boolean isThisTerm = false;
		private int categoryId;
		private String coverImageUrl;
		private int id;
		private boolean magazineProgram;
		private int price;
		private String title;
		private int type;


		public int getCategoryId() {
			return categoryId;
		}

		public String getCoverImageUrl() {
			return coverImageUrl;
		}

		public int getId() {
			return id;
		}

		public int getPrice() {
			return price;
		}

		public String getTitle() {
			return title;
		}

		public int getType() {
			return type;
		}

		public boolean isMagazineProgram() {
			return magazineProgram;
		}

        public boolean isThisTerm() {
            return isThisTerm;
        }

        public void setCategoryId(int categoryId) {
			this.categoryId = categoryId;
		}

		public void setCoverImageUrl(String coverImageUrl) {
			this.coverImageUrl = coverImageUrl;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setMagazineProgram(boolean magazineProgram) {
			this.magazineProgram = magazineProgram;
		}

		public void setPrice(int price) {
			this.price = price;
		}

        public void setThisTerm(boolean isThisTerm) {
            this.isThisTerm = isThisTerm;
        }

        public void setTitle(String title) {
			this.title = title;
		}

		public void setType(int type) {
			this.type = type;
		}
	}

	/**
	 * One coupon as carried in the payload, with an int amount and long values for the campaign
	 * start, campaign end and end date.
	 */
	public static class CouponsBean implements Serializable {
		private int amount;
		private long campaignEndTime;
		private String  campaignName;
		private long campaignStartTime;
		private String code;
		/**
		 * The word default is a Java keyword, so the JSON key "default" is mapped onto the field
		 * defaultX; changing the annotation value breaks that binding.
		 */
		@SerializedName("default")
		private boolean defaultX;
		private long endDate;

		public int getAmount() {
			return amount;
		}

		public long getCampaignEndTime() {
			return campaignEndTime;
		}

		public String getCampaignName() {
			return campaignName;
		}

		public long getCampaignStartTime() {
			return campaignStartTime;
		}

		public String getCode() {
			return code;
		}

		public long getEndDate() {
			return endDate;
		}

		public boolean isDefaultX() {
			return defaultX;
		}

		public void setAmount(int amount) {
			this.amount = amount;
		}

		public void setCampaignEndTime(long campaignEndTime) {
			this.campaignEndTime = campaignEndTime;
		}

		public void setCampaignName(String campaignName) {
			this.campaignName = campaignName;
		}

		public void setCampaignStartTime(long campaignStartTime) {
			this.campaignStartTime = campaignStartTime;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setDefaultX(boolean defaultX) {
			this.defaultX = defaultX;
		}

		public void setEndDate(long endDate) {
			this.endDate = endDate;
		}
	}
}
