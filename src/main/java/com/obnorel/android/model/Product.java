/*
 * Holds one catalogue item's data as plain fields, most of them filled and read through matching
 * getters and setters, and passes it between Android components as a Parcelable. Price reads go
 * through unitPrice, which picks a stored price by sold type (TYPE_PEI_BU or TYPE_CHENG_PIN) and a
 * UNIT_* code. Both calculateDeposit overloads and getAllPrice build totals from such a price.
 * getFirstAttr, getSecondAttr and getThirdAttr turn the first three entries of attributes into
 * name and comma-joined value pairs and cache them. writeToParcel and the Parcel constructor must
 * write and read the same fields in the same order. The attribute list, the price step lists, the
 * cached attributes and productPriceValue are not part of that stream.
 */
package com.obnorel.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obnorel.android.model.product.ProductPriceValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Each setter replaces its field directly with no checks. Relations such as minSaleCount against
 * maxSaleCount, or stock against sale counts, are therefore not enforced by this class.
 */
public class Product implements Parcelable {


    public static final int ATTR_DAHUO = 10; //大货
    public static final int ATTR_JIANYANG = 20; //样本

    public static final int SOLD_TYPE_PROXY = 1;
    public static final int SOLD_TYPE_SELF_SUPPORT = 2;

    public static final int STAGE_CLOTH = 10; //面料
    public static final int STAGE_PRODUCT = 11; //成品

    /**
     * These are the sold-type codes that unitPrice, setUnitPrice and getInventory switch on. Any
     * other int takes their default path: 0, no change, or null.
     */
    public static final int TYPE_PEI_BU = 1; //坯布
    public static final int TYPE_CHENG_PIN = 2; //成品

    /**
     * These UNIT_* codes choose which pub_product_price_* text field unitPrice reads and
     * setUnitPrice writes for the finished-product sold type. They are matched exactly, so a code
     * outside these four takes the fall-through path described at unitPrice.
     */
    public static final int UNIT_KG = 20;
    public static final int UNIT_YARD = 30;
    public static final int UNIT_METER = 40;
    public static final int UNIT_STRIP = 50;

    /**
     * Set only through setProductPriceValue. writeToParcel skips it, so an instance rebuilt from a
     * Parcel has it null.
     */
    private ProductPriceValue productPriceValue;
    /**
     * 父id
     * 颜色id
     * */
    private String fid;
    /**
     * 库存类型
     */
    private String pub_inventory_type;
    private String code; //产品编号
    private boolean is_secret;
    private int pri_inventory;
    private boolean is_consign;
    private String update_time;
    private float pub_width;
    private String category_string;
    private float pri_code_rate;
    private float pri_inventory_yard;
    private String id;//产品id
    private float pri_length_product_price;
    /**
     * 产品编号，整合code和fid
     */
    private String obnorel_code;
    private String pub_elastic;
    private float pri_cloth_price;
    private String index_image;
    /**
     * Starts true, so a Product made by either constructor counts as on shelf until a setter or
     * the parcel data says otherwise.
     */
    private boolean is_on_shelf = true;
    private String pub_inventory_type_string;
    private String fname; //面料名字
    private float pri_inventory_kg;
    private String images;
    private boolean is_index;
    private double pri_product_profit;
    private String create_time;
    private float pri_weight;
    private String pri_location;
    private float pub_height;
    private String pub_ingredient;
    private float pub_eyelash_length;
    private String pub_tech;
    private String pub_stage_string;
    private String pri_machine_type1;
    private int index_image_id;
    private float pub_cloth_price;
    private String pub_inventory;
    private float pri_weight_product_price;
    private String pri_machine_type;
    private String pri_machine_type2;
    private String category;
    private int index_try_count;
    private float pub_price;
    private String lace_remark;
    /**
     * Parceled as a typed list, so every element has to be a Parcelable Media.
     */
    private List<Media> medias;
    private Inventory inventory_product; //成品库存
    private Inventory inventory_cloth; //坯布库存
    private int click;
    private boolean is_stage_product;//审核中成品
    private boolean is_stage_cloth;//审核中坯布
    private boolean is_fav;//是否收藏
    private String product_wap_url;//商品分享链接
    private String product_h5_url;
    private String kefu;//联系客服的Email和电话
    private String kefuUrl;//在线客服链接
    /**
     * Finished-product prices are kept as text per unit. unitPrice parses the chosen one with
     * Float.parseFloat on every call instead of caching a number.
     */
    private String pub_product_price_kg;
    private String pub_product_price_meter;
    private String pub_product_price_yard;
    private String pub_product_price_tiao;
    private String demo_goods_price_yard;
    private int demo_goods_max_yard;
    private int demo_goods_min_yard;
    private String demo_goods_price_tiao;
    private int demo_goods_min_tiao;
    private int demo_goods_max_tiao;
    /**
     * Raised by fullDetail on whichever Product is passed to it, and carried through the parcel.
     */
    private boolean loadFullDetail;
    private boolean isFromLeiWei;
    private String date_string;
    private int localClothUnit;//点击面料购买后选择的unit
    private int localProductUnit;//点击成品购买后选择的unit
    private boolean localDeep;//商品卡点击事件
    private float price;
    private String unit;
    private String quality_level;//等级 A B C ...
    private float forSaleCount;//可售数量
    private float minSaleCount;//最小可售卖数量
    private float maxSaleCount;//最大可售卖数量
    private boolean isLace;
    private String dyeing_level;//染色等级
    private String shareTitle;//分享标题
    private String copyright_version;
    private boolean is_private_copyright;//是否购买过所有权
    private boolean is_show_style3d;//是否提供3d效果图
    private String style3d_url;
    private boolean is_tiao;//是否条装
    private boolean is_eyelash;
    private String eyelash_type;
    private float strip_weight;
    private float strip_rate;

    /**
     * Lazy caches filled by getFirstAttr, getSecondAttr and getThirdAttr. Once set they are
     * returned unchanged, and they are not parceled.
     */
    private ProductAttr first;
    private ProductAttr second;
    private ProductAttr third;

    /**
     * Reads the same field as is_stage_product(), so the two getters always agree.
     */
    public boolean isIs_stage_product() {
        return is_stage_product;
    }

    public boolean isIs_stage_cloth() {
        return is_stage_cloth;
    }

    /**
     * Same value as is_fav(); setIs_fav writes it.
     */
    public boolean isIs_fav() {
        return is_fav;
    }


    /**
     * No price step list is written to the parcel, so after unparceling each is null and every
     * hasProduct*Range call returns false.
     */
    private List<PriceRange>
            cloth_kg_steps;
    /**
     * Starts as an empty list in every constructor, including the Parcel one, because field
     * initializers run before each constructor body. The get*Attr methods read it by index.
     */
    private List<RemoteProductAttr> attributes = new ArrayList<>();
    private List<PriceRange> product_kg_steps;
    private List<PriceRange> product_yard_steps;
    private List<PriceRange> product_meter_steps;
    private List<PriceRange> product_tiao_steps;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getPub_inventory_type() {
        return pub_inventory_type;
    }

    public void setPub_inventory_type(String pub_inventory_type) {
        this.pub_inventory_type = pub_inventory_type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isIs_secret() {
        return is_secret;
    }

    public void setIs_secret(boolean is_secret) {
        this.is_secret = is_secret;
    }

    public int getPri_inventory() {
        return pri_inventory;
    }

    public void setPri_inventory(int pri_inventory) {
        this.pri_inventory = pri_inventory;
    }

    public boolean isIs_consign() {
        return is_consign;
    }

    public void setIs_consign(boolean is_consign) {
        this.is_consign = is_consign;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public float getPub_width() {
        return pub_width;
    }

    public void setPub_width(float pub_width) {
        this.pub_width = pub_width;
    }

    public String getCategory_string() {
        return category_string;
    }

    public void setCategory_string(String category_string) {
        this.category_string = category_string;
    }

    public float getPri_code_rate() {
        return pri_code_rate;
    }

    public void setPri_code_rate(float pri_code_rate) {
        this.pri_code_rate = pri_code_rate;
    }

    public float getPri_inventory_yard() {
        return pri_inventory_yard;
    }

    public void setPri_inventory_yard(float pri_inventory_yard) {
        this.pri_inventory_yard = pri_inventory_yard;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public float getPri_length_product_price() {
        return pri_length_product_price;
    }

    public void setPri_length_product_price(float pri_length_product_price) {
        this.pri_length_product_price = pri_length_product_price;
    }

    public String getObnorel_code() {
        return obnorel_code;
    }

    public void setObnorel_code(String obnorel_code) {
        this.obnorel_code = obnorel_code;
    }

    public String getPub_elastic() {
        return pub_elastic;
    }

    public void setPub_elastic(String pub_elastic) {
        this.pub_elastic = pub_elastic;
    }

    public float getPri_cloth_price() {
        return pri_cloth_price;
    }

    public void setPri_cloth_price(float pri_cloth_price) {
        this.pri_cloth_price = pri_cloth_price;
    }

    public String getIndex_image() {
        return index_image;
    }

    public void setIndex_image(String index_image) {
        this.index_image = index_image;
    }

    public boolean isIs_on_shelf() {
        return is_on_shelf;
    }

    public void setIs_on_shelf(boolean is_on_shelf) {
        this.is_on_shelf = is_on_shelf;
    }

    public String getPub_inventory_type_string() {
        return pub_inventory_type_string;
    }

    public void setPub_inventory_type_string(String pub_inventory_type_string) {
        this.pub_inventory_type_string = pub_inventory_type_string;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public float getPri_inventory_kg() {
        return pri_inventory_kg;
    }

    public void setPri_inventory_kg(float pri_inventory_kg) {
        this.pri_inventory_kg = pri_inventory_kg;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public boolean isIs_index() {
        return is_index;
    }

    public void setIs_index(boolean is_index) {
        this.is_index = is_index;
    }

    public double getPri_product_profit() {
        return pri_product_profit;
    }

    public void setPri_product_profit(double pri_product_profit) {
        this.pri_product_profit = pri_product_profit;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public float getPri_weight() {
        return pri_weight;
    }

    public void setPri_weight(float pri_weight) {
        this.pri_weight = pri_weight;
    }

    public String getPri_location() {
        return pri_location;
    }

    public void setPri_location(String pri_location) {
        this.pri_location = pri_location;
    }

    public float getPub_height() {
        return pub_height;
    }

    public void setPub_height(float pub_height) {
        this.pub_height = pub_height;
    }

    public String getPub_ingredient() {
        return pub_ingredient;
    }

    public void setPub_ingredient(String pub_ingredient) {
        this.pub_ingredient = pub_ingredient;
    }

    public float getPub_eyelash_length() {
        return pub_eyelash_length;
    }

    public void setPub_eyelash_length(float pub_eyelash_length) {
        this.pub_eyelash_length = pub_eyelash_length;
    }

    public String getPub_tech() {
        return pub_tech;
    }

    public void setPub_tech(String pub_tech) {
        this.pub_tech = pub_tech;
    }

    public String getPub_stage_string() {
        return pub_stage_string;
    }

    public void setPub_stage_string(String pub_stage_string) {
        this.pub_stage_string = pub_stage_string;
    }

    public String getPri_machine_type1() {
        return pri_machine_type1;
    }

    public void setPri_machine_type1(String pri_machine_type1) {
        this.pri_machine_type1 = pri_machine_type1;
    }

    public int getIndex_image_id() {
        return index_image_id;
    }

    public void setIndex_image_id(int index_image_id) {
        this.index_image_id = index_image_id;
    }

    public float getPub_cloth_price() {
        return pub_cloth_price;
    }

    public void setPub_cloth_price(float pub_cloth_price) {
        this.pub_cloth_price = pub_cloth_price;
    }

    public String getPub_inventory() {
        return pub_inventory;
    }

    public void setPub_inventory(String pub_inventory) {
        this.pub_inventory = pub_inventory;
    }

    public float getPri_weight_product_price() {
        return pri_weight_product_price;
    }

    public void setPri_weight_product_price(float pri_weight_product_price) {
        this.pri_weight_product_price = pri_weight_product_price;
    }

    public String getPri_machine_type() {
        return pri_machine_type;
    }

    public void setPri_machine_type(String pri_machine_type) {
        this.pri_machine_type = pri_machine_type;
    }

    public String getPri_machine_type2() {
        return pri_machine_type2;
    }

    public void setPri_machine_type2(String pri_machine_type2) {
        this.pri_machine_type2 = pri_machine_type2;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getIndex_try_count() {
        return index_try_count;
    }

    public void setIndex_try_count(int index_try_count) {
        this.index_try_count = index_try_count;
    }

    public float getPub_price() {
        return pub_price;
    }

    public void setPub_price(float pub_price) {
        this.pub_price = pub_price;
    }

    public String getLace_remark() {
        return lace_remark;
    }

    public void setLace_remark(String lace_remark) {
        this.lace_remark = lace_remark;
    }

    public List<Media> getMedias() {
        return medias;
    }

    public void setMedias(List<Media> medias) {
        this.medias = medias;
    }

    public List<PriceRange> getCloth_kg_steps() {
        return cloth_kg_steps;
    }

    public void setCloth_kg_steps(List<PriceRange> cloth_kg_steps) {
        this.cloth_kg_steps = cloth_kg_steps;
    }

    public List<PriceRange> getProduct_kg_steps() {
        return product_kg_steps;
    }

    public void setProduct_kg_steps(List<PriceRange> product_kg_steps) {
        this.product_kg_steps = product_kg_steps;
    }

    public List<PriceRange> getProduct_yard_steps() {
        return product_yard_steps;
    }

    public void setProduct_yard_steps(List<PriceRange> product_yard_steps) {
        this.product_yard_steps = product_yard_steps;
    }

    public List<PriceRange> getProduct_meter_steps() {
        return product_meter_steps;
    }

    public void setProduct_meter_steps(List<PriceRange> product_meter_steps) {
        this.product_meter_steps = product_meter_steps;
    }

    /**
     * True only for a non-null list holding at least one step, so an empty list is treated the
     * same as null. The three methods below apply the same rule to their own list.
     */
    public boolean hasProductKgRange() {
        return product_kg_steps != null && product_kg_steps.size() > 0;
    }

    public boolean hasProductMeterRange() {
        return product_meter_steps != null && product_meter_steps.size() > 0;
    }

    public boolean hasProductYardRange() {
        return product_yard_steps != null && product_yard_steps.size() > 0;
    }

    public boolean hasProductStripRange() {
        return product_tiao_steps != null && product_tiao_steps.size() > 0;
    }


    /**
     * For TYPE_CHENG_PIN the text price of the chosen unit is parsed; for example, UNIT_YARD with
     * pub_product_price_yard "12.5" gives 12.5f. A unit matching no inner case has no return or
     * break, so it falls into the TYPE_PEI_BU case and yields pub_cloth_price. TYPE_PEI_BU ignores
     * the unit entirely, and any other sold type returns 0.
     */
    public float unitPrice( int soldType, int unit) {
        switch (soldType){
            case TYPE_CHENG_PIN:
                switch (unit){
                    case UNIT_KG:
                        // Float.parseFloat throws NullPointerException on a null price and
                        // NumberFormatException on non-numeric text. The yard, meter and strip
                        // lines behave the same way, and callers such as calculateDeposit receive
                        // the exception.
                        return Float.parseFloat(pub_product_price_kg);
                    case UNIT_YARD:
                        return Float.parseFloat(pub_product_price_yard);
                    case UNIT_METER:
                        return Float.parseFloat(pub_product_price_meter);
                    case UNIT_STRIP:
                        return Float.parseFloat(pub_product_price_tiao);
                }
            case TYPE_PEI_BU:
                return pub_cloth_price;
        }
        // Reached only for sold types other than the two known codes.
        return 0;
    }

    /**
     * For TYPE_CHENG_PIN the text is stored in the unit's field and then, through the
     * fall-through, also stored as the parsed pub_cloth_price. For example, (TYPE_CHENG_PIN,
     * UNIT_KG, "20") sets pub_product_price_kg to "20" and pub_cloth_price to 20f. TYPE_PEI_BU
     * sets only pub_cloth_price, and any other sold type changes nothing.
     */
    public void setUnitPrice( int soldType, int unit,String unitPrice) {
        switch (soldType){
            case TYPE_CHENG_PIN:
                switch (unit){
                    case UNIT_KG:
                        pub_product_price_kg = unitPrice;
                        break;
                    case UNIT_YARD:
                        pub_product_price_yard = unitPrice;
                        break;
                    case UNIT_METER:
                        pub_product_price_meter = unitPrice;
                        break;
                    case UNIT_STRIP:
                        pub_product_price_tiao = unitPrice;
                        break;
                }
                //成品也会继续设置坯布单价
            case TYPE_PEI_BU:
                // This runs after the text field above has been assigned. A null or non-numeric
                // unitPrice therefore throws here with that text already replaced, while
                // pub_cloth_price keeps its old value.
                pub_cloth_price = Float.parseFloat(unitPrice);
                break;

        }
    }

    /**
     * 定金比例固定为30%
     * */
    public float calculateDeposit(int quantity, int soldType, int unit){
        // Reuses unitPrice, so its parse failures propagate. Example: quantity 10 at a unit price
        // of 12.5 gives 12.5 × 10 × 0.3 = 37.5. The int quantity is widened to float before
        // multiplying.
        return  unitPrice(soldType, unit) * quantity * 0.3f;
    }

    public float getAllPrice(int quantity, float unitPrice){
        // Reads no fields: the total is the given unit price times quantity in float, so 2.5 and 4
        // give 10.0. A negative or zero quantity yields a negative or zero total.
        return unitPrice * quantity;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public boolean is_fav() {
        return is_fav;
    }

    public void setIs_fav(boolean is_fav) {
        this.is_fav = is_fav;
    }

    public Inventory getInventory_product() {
        return inventory_product;
    }

    public void setInventory_product(Inventory inventory_product) {
        this.inventory_product = inventory_product;
    }

    public Inventory getInventory_cloth() {
        return inventory_cloth;
    }

    public void setInventory_cloth(Inventory inventory_cloth) {
        this.inventory_cloth = inventory_cloth;
    }

    /**
     * Maps a sold type to its stock object. A code other than TYPE_PEI_BU or TYPE_CHENG_PIN, or a
     * stock object that was never set, gives null, so callers must null-check.
     */
    public Inventory getInventory(int soldType) {
        switch (soldType){
            case TYPE_PEI_BU:
                return inventory_cloth;
            case TYPE_CHENG_PIN:
                return inventory_product;
        }
        return null;
    }

    /**
     * Same field as isIs_stage_product().
     */
    public boolean is_stage_product() {
        return is_stage_product;
    }

    public void setIs_stage_product(boolean is_stage_product) {
        this.is_stage_product = is_stage_product;
    }

    public boolean is_stage_cloth() {
        return is_stage_cloth;
    }

    public void setIs_stage_cloth(boolean is_stage_cloth) {
        this.is_stage_cloth = is_stage_cloth;
    }

    public String getProduct_h5_url() {
        return product_h5_url;
    }

    public void setProduct_h5_url(String product_h5_url) {
        this.product_h5_url = product_h5_url;
    }

    public String getKefu() {
        return kefu;
    }

    public void setKefu(String kefu) {
        this.kefu = kefu;
    }

    public String getPub_product_price_kg() {
        return pub_product_price_kg;
    }

    public void setPub_product_price_kg(String pub_product_price_kg) {
        this.pub_product_price_kg = pub_product_price_kg;
    }

    public String getPub_product_price_meter() {
        return pub_product_price_meter;
    }

    public void setPub_product_price_meter(String pub_product_price_meter) {
        this.pub_product_price_meter = pub_product_price_meter;
    }

    public String getPub_product_price_yard() {
        return pub_product_price_yard;
    }

    public void setPub_product_price_yard(String pub_product_price_yard) {
        this.pub_product_price_yard = pub_product_price_yard;
    }

    public boolean isLoadFullDetail() {
        return loadFullDetail;
    }

    public void setLoadFullDetail(boolean loadFullDetail) {
        this.loadFullDetail = loadFullDetail;
    }

    /**
     * Sets the flag on the argument, which is this instance only if the caller passes this. A null
     * argument throws NullPointerException.
     */
    public void fullDetail(Product product){
        product.setLoadFullDetail(true);
    }

    public boolean isFromLeiWei() {
        return isFromLeiWei;
    }

    public void setFromLeiWei(boolean fromLeiWei) {
        isFromLeiWei = fromLeiWei;
    }

    public String getDate_string() {
        return date_string;
    }

    public void setDate_string(String date_string) {
        this.date_string = date_string;
    }

    public int getLocalClothUnit() {
        return localClothUnit;
    }

    public void setLocalClothUnit(int localClothUnit) {
        this.localClothUnit = localClothUnit;
    }

    public int getLocalProductUnit() {
        return localProductUnit;
    }

    public void setLocalProductUnit(int localProductUnit) {
        this.localProductUnit = localProductUnit;
    }

    /**
     * 是否为可买状态
     */
    public boolean isEmptyStockBuyableType(){
        // Compares the inventory type code as text against "8" and "7". A null type, or any other
        // text such as "07" or " 8", gives false.
        return ("8".equals(getPub_inventory_type()) || "7".equals(getPub_inventory_type()));
    }

    /**
     * 样品参考价
     */
    public String getDemo_goods_price_yard() {
        return demo_goods_price_yard;
    }

    public void setDemo_goods_price_yard(String demo_goods_price_yard) {
        this.demo_goods_price_yard = demo_goods_price_yard;
    }

    /**
     * 样品最小码
     */
    public int getDemo_goods_min_yard() {
        return demo_goods_min_yard;
    }

    public void setDemo_goods_min_yard(int demo_goods_min_yard) {
        this.demo_goods_min_yard = demo_goods_min_yard;
    }

    /**
     * 样品最大码
     */
    public int getDemo_goods_max_yard() {
        return demo_goods_max_yard;
    }

    public void setDemo_goods_max_yard(int demo_goods_max_yard) {
        this.demo_goods_max_yard = demo_goods_max_yard;
    }

    public String getProduct_wap_url() {
        return product_wap_url;
    }

    public void setProduct_wap_url(String product_wap_url) {
        this.product_wap_url = product_wap_url;
    }

    public boolean isLocalDeep() {
        return localDeep;
    }

    public void setLocalDeep(boolean localDeep) {
        this.localDeep = localDeep;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getUnit() {
        // Maps both null and empty to "" so the result can be concatenated directly. Any other
        // text is returned unchanged, and the field itself keeps its null.
        if(TextUtils.isEmpty(unit)){
            return "";
        }
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getQuality_level() {
        return quality_level;
    }

    public void setQuality_level(String quality_level) {
        this.quality_level = quality_level;
    }

    public float getForSaleCount() {
        return forSaleCount;
    }

    public void setForSaleCount(float forSaleCount) {
        this.forSaleCount = forSaleCount;
    }

    public boolean isLace() {
        return isLace;
    }

    public void setLace(boolean lace) {
        isLace = lace;
    }

    public float getMaxSaleCount() {
        return maxSaleCount;
    }

    /**
     * Stored as given, even below minSaleCount or above forSaleCount; nothing here compares the
     * three counts.
     */
    public void setMaxSaleCount(float maxSaleCount) {
        this.maxSaleCount = maxSaleCount;
    }

    public float getMinSaleCount() {
        return minSaleCount;
    }

    public void setMinSaleCount(float minSaleCount) {
        this.minSaleCount = minSaleCount;
    }

    public ProductPriceValue getProductPriceValue() {
        return productPriceValue;
    }

    public void setProductPriceValue(ProductPriceValue productPriceValue) {
        this.productPriceValue = productPriceValue;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    /**
     * On the first call, builds the first attribute summary. The name comes from attributes.get(0)
     * and the values are joined with commas: ["red", "blue"] gives "red,blue", and a null value
     * list gives "". The result is cached in first, so later changes to attributes are not seen.
     * With no attribute entry it returns null and tries again on the next call.
     */
    public ProductAttr getFirstAttr() {
        if(first == null){
            if(attributes != null && attributes.size()>0){
                first = new ProductAttr();
                RemoteProductAttr remoteFirst = attributes.get(0);
                List<String> attr_values = remoteFirst.getAttrValues();
                StringBuffer sb = new StringBuffer();
                if(attr_values != null){
                    for (String value : attr_values) {
                        // TextUtils.isEmpty checks the buffer's length, so a comma goes only
                        // between values and never before the first. If the first value is empty,
                        // the buffer is still empty and the next value also gets no leading comma.
                        if(!TextUtils.isEmpty(sb)){
                            sb.append(",");
                        }
                        sb.append(value);
                    }
                }
                first.setName(remoteFirst.getAttrName());
                first.setValue(sb.toString());
            }
        }
        return first;
    }

    /**
     * Follows the same steps as getFirstAttr for the entry at index 1. It needs at least two
     * attributes and caches the result in second.
     */
    public ProductAttr getSecondAttr() {
        if(second == null){
            if(attributes != null && attributes.size()>1){
                second = new ProductAttr();
                RemoteProductAttr remoteSecond = attributes.get(1);
                List<String> attr_values = remoteSecond.getAttrValues();
                StringBuffer sb = new StringBuffer();
                if(attr_values != null){
                    for (String value : attr_values) {
                        if(!TextUtils.isEmpty(sb)){
                            sb.append(",");
                        }
                        sb.append(value);
                    }
                }
                second.setName(remoteSecond.getAttrName());
                second.setValue(sb.toString());
            }
        }
        return second;
    }

    /**
     * Follows the same steps for index 2. It needs at least three attributes and caches the result
     * in third.
     */
    public ProductAttr getThirdAttr() {
        if(third == null){
            if(attributes != null && attributes.size()>2){
                third = new ProductAttr();
                RemoteProductAttr remoteThird = attributes.get(2);
                List<String> attr_values = remoteThird.getAttrValues();
                StringBuffer sb = new StringBuffer();
                if(attr_values != null){
                    for (String value : attr_values) {
                        if(!TextUtils.isEmpty(sb)){
                            sb.append(",");
                        }
                        sb.append(value);
                    }
                }
                third.setName(remoteThird.getAttrName());
                third.setValue(sb.toString());
            }
        }
        return third;
    }

    public String getKefuUrl() {
        return kefuUrl;
    }

    public void setKefuUrl(String kefuUrl) {
        this.kefuUrl = kefuUrl;
    }

    public String getDyeing_level() {
        return dyeing_level;
    }

    public void setDyeing_level(String dyeing_level) {
        this.dyeing_level = dyeing_level;
    }

    public String getCopyright_version() {
        return copyright_version;
    }

    public void setCopyright_version(String copyright_version) {
        this.copyright_version = copyright_version;
    }

    public boolean isIs_private_copyright() {
        return is_private_copyright;
    }

    public void setIs_private_copyright(boolean is_private_copyright) {
        this.is_private_copyright = is_private_copyright;
    }

    /**
     * True when the display text is null or empty, or when it equals 生产中 and is_private_copyright
     * is false. For example, 生产中 with is_private_copyright true gives false, and any other
     * non-empty text also gives false.
     */
    public boolean needHideInventoryType(){
        //可以根据库存类型显示pub_inventory_type_string的字段
        return TextUtils.isEmpty(pub_inventory_type_string) || ("生产中".equals(pub_inventory_type_string) && !is_private_copyright);
    }

    /**
     * Either test is enough: category code "3" or category text 小边. Null fields simply fail the
     * equals checks and give false.
     */
    public boolean isSmallSide(){
        //类别为小边
        return "3".equals(category) || "小边".equals(category_string);
    }

    public String getStyle3d_url() {
        return style3d_url;
    }

    public void setStyle3d_url(String style3d_url) {
        this.style3d_url = style3d_url;
    }

    public boolean isIs_show_style3d() {
        return is_show_style3d;
    }

    public void setIs_show_style3d(boolean is_show_style3d) {
        this.is_show_style3d = is_show_style3d;
    }

    public boolean isIs_tiao() {
        return is_tiao;
    }

    public void setIs_tiao(boolean is_tiao) {
        this.is_tiao = is_tiao;
    }

    public float getStrip_rate() {
        return strip_rate;
    }

    public void setStrip_rate(float strip_rate) {
        this.strip_rate = strip_rate;
    }

    public float getStrip_weight() {
        return strip_weight;
    }

    public void setStrip_weight(float strip_weight) {
        this.strip_weight = strip_weight;
    }

    public int getDemo_goods_max_tiao() {
        return demo_goods_max_tiao;
    }

    public void setDemo_goods_max_tiao(int demo_goods_max_tiao) {
        this.demo_goods_max_tiao = demo_goods_max_tiao;
    }

    public int getDemo_goods_min_tiao() {
        return demo_goods_min_tiao;
    }

    public void setDemo_goods_min_tiao(int demo_goods_min_tiao) {
        this.demo_goods_min_tiao = demo_goods_min_tiao;
    }

    public String getDemo_goods_price_tiao() {
        return demo_goods_price_tiao;
    }

    public void setDemo_goods_price_tiao(String demo_goods_price_tiao) {
        this.demo_goods_price_tiao = demo_goods_price_tiao;
    }

    public String getPub_product_price_tiao() {
        return pub_product_price_tiao;
    }

    public void setPub_product_price_tiao(String pub_product_price_tiao) {
        this.pub_product_price_tiao = pub_product_price_tiao;
    }

    public String getEyelash_type() {
        return eyelash_type;
    }

    public void setEyelash_type(String eyelash_type) {
        this.eyelash_type = eyelash_type;
    }

    public boolean isIs_eyelash() {
        return is_eyelash;
    }

    public void setIs_eyelash(boolean is_eyelash) {
        this.is_eyelash = is_eyelash;
    }

    public List<PriceRange> getProduct_tiao_steps() {
        return product_tiao_steps;
    }

    public void setProduct_tiao_steps(List<PriceRange> product_tiao_steps) {
        this.product_tiao_steps = product_tiao_steps;
    }

    public float calculateDeposit(int quantity, float unitPrice){
        // Applies the same 30% rule without a price lookup. For example, quantity 3 at 8.0 gives
        // 7.2, subject to float rounding.
        return  unitPrice * quantity * 0.3f;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Fields are written in a fixed sequence that the Parcel constructor reads back one for one.
     * Adding, removing or reordering a write without the same change there shifts every later
     * value. productPriceValue, attributes, the price step lists and the cached attributes are
     * left out.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fid);
        dest.writeString(this.pub_inventory_type);
        dest.writeString(this.code);
        // Each boolean goes out as one byte, 1 or 0, and is read back with != 0.
        dest.writeByte(this.is_secret ? (byte) 1 : (byte) 0);
        dest.writeInt(this.pri_inventory);
        dest.writeByte(this.is_consign ? (byte) 1 : (byte) 0);
        dest.writeString(this.update_time);
        dest.writeFloat(this.pub_width);
        dest.writeString(this.category_string);
        dest.writeFloat(this.pri_code_rate);
        dest.writeFloat(this.pri_inventory_yard);
        dest.writeString(this.id);
        dest.writeFloat(this.pri_length_product_price);
        dest.writeString(this.obnorel_code);
        dest.writeString(this.pub_elastic);
        dest.writeFloat(this.pri_cloth_price);
        dest.writeString(this.index_image);
        dest.writeByte(this.is_on_shelf ? (byte) 1 : (byte) 0);
        dest.writeString(this.pub_inventory_type_string);
        dest.writeString(this.fname);
        dest.writeFloat(this.pri_inventory_kg);
        dest.writeString(this.images);
        dest.writeByte(this.is_index ? (byte) 1 : (byte) 0);
        // pri_product_profit is the only double in the stream and must be read with readDouble. A
        // type mismatch on any read misaligns every read after it.
        dest.writeDouble(this.pri_product_profit);
        dest.writeString(this.create_time);
        dest.writeFloat(this.pri_weight);
        dest.writeString(this.pri_location);
        dest.writeFloat(this.pub_height);
        dest.writeString(this.pub_ingredient);
        dest.writeFloat(this.pub_eyelash_length);
        dest.writeString(this.pub_tech);
        dest.writeString(this.pub_stage_string);
        dest.writeString(this.pri_machine_type1);
        dest.writeInt(this.index_image_id);
        dest.writeFloat(this.pub_cloth_price);
        dest.writeString(this.pub_inventory);
        dest.writeFloat(this.pri_weight_product_price);
        dest.writeString(this.pri_machine_type);
        dest.writeString(this.pri_machine_type2);
        dest.writeString(this.category);
        dest.writeInt(this.index_try_count);
        dest.writeFloat(this.pub_price);
        dest.writeString(this.lace_remark);
        // Writes the list size first, or -1 for null, which createTypedArrayList turns back into
        // null. Each Media is flattened by its own writeToParcel.
        dest.writeTypedList(this.medias);
        // A null stock object is written as a null marker and read back as null.
        dest.writeParcelable(this.inventory_product, flags);
        dest.writeParcelable(this.inventory_cloth, flags);
        dest.writeInt(this.click);
        dest.writeByte(this.is_stage_product ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_stage_cloth ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_fav ? (byte) 1 : (byte) 0);
        dest.writeString(this.product_wap_url);
        dest.writeString(this.product_h5_url);
        dest.writeString(this.kefu);
        dest.writeString(this.kefuUrl);
        dest.writeString(this.pub_product_price_kg);
        dest.writeString(this.pub_product_price_meter);
        dest.writeString(this.pub_product_price_yard);
        dest.writeString(this.pub_product_price_tiao);
        dest.writeString(this.demo_goods_price_yard);
        dest.writeInt(this.demo_goods_max_yard);
        dest.writeInt(this.demo_goods_min_yard);
        dest.writeString(this.demo_goods_price_tiao);
        dest.writeInt(this.demo_goods_min_tiao);
        dest.writeInt(this.demo_goods_max_tiao);
        dest.writeByte(this.loadFullDetail ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFromLeiWei ? (byte) 1 : (byte) 0);
        dest.writeString(this.date_string);
        // localProductUnit is written before localClothUnit, the reverse of declaration order. The
        // reader uses the same order, so changing only one side would swap the two units.
        dest.writeInt(this.localProductUnit);
        dest.writeInt(this.localClothUnit);
        dest.writeByte(this.localDeep ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.price);
        // unit is written raw, so a null stays null after the round trip, while getUnit still
        // reports it as "".
        dest.writeString(this.unit);
        dest.writeString(this.quality_level);
        dest.writeFloat(this.forSaleCount);
        dest.writeFloat(this.minSaleCount);
        dest.writeFloat(this.maxSaleCount);
        dest.writeByte(this.isLace ? (byte) 1 : (byte) 0);
        dest.writeString(this.dyeing_level);
        dest.writeString(this.shareTitle);
        dest.writeString(this.copyright_version);
        dest.writeByte(this.is_private_copyright ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_show_style3d ? (byte) 1 : (byte) 0);
        dest.writeString(this.style3d_url);
        dest.writeByte(this.is_tiao ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_eyelash ? (byte) 1 : (byte) 0);
        dest.writeString(this.eyelash_type);
        dest.writeFloat(this.strip_weight);
        dest.writeFloat(this.strip_rate);
    }

    /**
     * Leaves every field at its default except is_on_shelf, which is true, and attributes, which
     * is an empty list.
     */
    public Product() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. The field initializers still run first, so
     * attributes stays an empty list and is_on_shelf is then replaced by the stored byte.
     */
    protected Product(Parcel in) {
        this.fid = in.readString();
        this.pub_inventory_type = in.readString();
        this.code = in.readString();
        this.is_secret = in.readByte() != 0;
        this.pri_inventory = in.readInt();
        this.is_consign = in.readByte() != 0;
        this.update_time = in.readString();
        this.pub_width = in.readFloat();
        this.category_string = in.readString();
        this.pri_code_rate = in.readFloat();
        this.pri_inventory_yard = in.readFloat();
        this.id = in.readString();
        this.pri_length_product_price = in.readFloat();
        this.obnorel_code = in.readString();
        this.pub_elastic = in.readString();
        this.pri_cloth_price = in.readFloat();
        this.index_image = in.readString();
        this.is_on_shelf = in.readByte() != 0;
        this.pub_inventory_type_string = in.readString();
        this.fname = in.readString();
        this.pri_inventory_kg = in.readFloat();
        this.images = in.readString();
        this.is_index = in.readByte() != 0;
        this.pri_product_profit = in.readDouble();
        this.create_time = in.readString();
        this.pri_weight = in.readFloat();
        this.pri_location = in.readString();
        this.pub_height = in.readFloat();
        this.pub_ingredient = in.readString();
        this.pub_eyelash_length = in.readFloat();
        this.pub_tech = in.readString();
        this.pub_stage_string = in.readString();
        this.pri_machine_type1 = in.readString();
        this.index_image_id = in.readInt();
        this.pub_cloth_price = in.readFloat();
        this.pub_inventory = in.readString();
        this.pri_weight_product_price = in.readFloat();
        this.pri_machine_type = in.readString();
        this.pri_machine_type2 = in.readString();
        this.category = in.readString();
        this.index_try_count = in.readInt();
        this.pub_price = in.readFloat();
        this.lace_remark = in.readString();
        // Media.CREATOR rebuilds each element, and the list comes back null if null was written.
        this.medias = in.createTypedArrayList(Media.CREATOR);
        // Inventory's class loader is passed so the stored class name can be resolved when
        // rebuilding the object.
        this.inventory_product = in.readParcelable(Inventory.class.getClassLoader());
        this.inventory_cloth = in.readParcelable(Inventory.class.getClassLoader());
        this.click = in.readInt();
        this.is_stage_product = in.readByte() != 0;
        this.is_stage_cloth = in.readByte() != 0;
        this.is_fav = in.readByte() != 0;
        this.product_wap_url = in.readString();
        this.product_h5_url = in.readString();
        this.kefu = in.readString();
        this.kefuUrl = in.readString();
        this.pub_product_price_kg = in.readString();
        this.pub_product_price_meter = in.readString();
        this.pub_product_price_yard = in.readString();
        this.pub_product_price_tiao = in.readString();
        this.demo_goods_price_yard = in.readString();
        this.demo_goods_max_yard = in.readInt();
        this.demo_goods_min_yard = in.readInt();
        this.demo_goods_price_tiao = in.readString();
        this.demo_goods_min_tiao = in.readInt();
        this.demo_goods_max_tiao = in.readInt();
        this.loadFullDetail = in.readByte() != 0;
        this.isFromLeiWei = in.readByte() != 0;
        this.date_string = in.readString();
        this.localProductUnit = in.readInt();
        this.localClothUnit = in.readInt();
        this.localDeep = in.readByte() != 0;
        this.price = in.readFloat();
        this.unit = in.readString();
        this.quality_level = in.readString();
        this.forSaleCount = in.readFloat();
        this.minSaleCount = in.readFloat();
        this.maxSaleCount = in.readFloat();
        this.isLace = in.readByte() != 0;
        this.dyeing_level = in.readString();
        this.shareTitle = in.readString();
        this.copyright_version = in.readString();
        this.is_private_copyright = in.readByte() != 0;
        this.is_show_style3d = in.readByte() != 0;
        this.style3d_url = in.readString();
        this.is_tiao = in.readByte() != 0;
        this.is_eyelash = in.readByte() != 0;
        this.eyelash_type = in.readString();
        this.strip_weight = in.readFloat();
        this.strip_rate = in.readFloat();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild Product objects.
     * createFromParcel hands the parcel to the protected constructor.
     */
    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            // Each call builds a new instance, reading from the parcel's current position.
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, for the framework to
            // populate.
            return new Product[size];
        }
    };
}
