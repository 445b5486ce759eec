package com.obnorel.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.obnorel.android.activity.imageselector.bean.Image;
import com.obnorel.android.model.index.Card;
import com.obnorel.android.model.param.FilterValue;
import com.obnorel.android.model.product.ProductAttrValue;
import com.obnorel.android.model.product.ProductCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The models that travel between screens in Intents come back from a Parcel as they went in. Each
 * object is first read from JSON with the server's keys, then written and read back; a field written
 * in another order than it is read shifts every later field, and leftover bytes fail the test.
 */
@RunWith(RobolectricTestRunner.class)
public class ParcelRoundTripTest {

    private static <T extends Parcelable> T roundTrip(T in, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            in.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            T out = creator.createFromParcel(parcel);
            assertEquals("bytes left unread", 0, parcel.dataAvail());
            return out;
        } finally {
            parcel.recycle();
        }
    }

    private static <T> T json(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }

    @Test
    public void address() {
        Address a = roundTrip(json("{\"id\":12,\"receiver_name\":\"张三\",\"phone\":\"13800000000\",\"area_id\":440305,"
                + "\"area_tree_path\":\"44,4403,440305\",\"area_full_name\":\"广东深圳南山\",\"province\":\"广东\","
                + "\"city\":\"深圳\",\"district\":\"南山\",\"address\":\"科技园1号\",\"zip_code\":\"518000\",\"is_default\":true}",
                Address.class), Address.CREATOR);
        assertEquals(12L, a.getId());
        assertEquals(440305L, a.getArea_id());
        assertEquals("南山", a.getDistrict());
        assertEquals("518000", a.getZip_code());
        assertTrue(a.is_default());
    }

    @Test
    public void feedWithAuthorTagsAndMedias() {
        Feed f = roundTrip(json("{\"id\":7,\"author\":{\"id\":\"u1\",\"nickname\":\"Ann\",\"avatar\":\"a.png\"},"
                + "\"description\":\"hello\",\"medias\":[{\"id\":3,\"file_url\":\"f.jpg\",\"compress_file_url\":\"c.jpg\","
                + "\"width\":300,\"ratio\":1.5}],\"tags\":[{\"id\":1002,\"name\":\"求购\"}],\"ctime_frd\":\"3分钟前\","
                + "\"likes_count\":4,\"comments_count\":2,\"view_count\":9,\"is_liked\":true,\"is_follower_of_author\":false}",
                Feed.class), Feed.CREATOR);
        assertEquals(7L, f.getId());
        assertEquals("u1", f.getAuthor().getId());
        assertEquals("Ann", f.getAuthor().getNickname());
        assertEquals("c.jpg", f.getMedias().get(0).getCompress_file_url());
        assertEquals(1.5f, f.getMedias().get(0).getRatio(), 0f);
        assertEquals(1002L, f.getTags().get(0).getId());
        assertEquals(2, f.getComments_count());
        assertEquals(9, f.getView_count());
        assertTrue(f.is_liked());
        assertFalse(f.is_follower_of_author());
    }

    @Test
    public void tag() {
        Tag t = roundTrip(json("{\"id\":5,\"name\":\"供应\",\"icon\":\"i.png\",\"memo\":\"m\",\"view_count\":10,"
                + "\"followers_count\":3,\"followed\":true}", Tag.class), Tag.CREATOR);
        assertEquals(5L, t.getId());
        assertEquals("供应", t.getName());
        assertEquals(3, t.getFollowers_count());
        assertTrue(t.isFollowed());
    }

    @Test
    public void rewardWithAsker() {
        Reward r = roundTrip(json("{\"id\":21,\"require\":\"找花型\",\"imgs\":[{\"id\":1,\"file_url\":\"x.jpg\"}],"
                + "\"reward_money\":12.5,\"max_member\":5,\"answer_member\":2,\"asker\":{\"id\":\"u9\",\"nickname\":\"Bob\"},"
                + "\"state\":40,\"share_count\":6,\"share_url\":\"http://s\",\"share_title\":\"T\",\"share_desc\":\"D\","
                + "\"is_fav\":true,\"reward_order_no\":\"R001\"}", Reward.class), Reward.CREATOR);
        assertEquals(21, r.getId());
        assertEquals("x.jpg", r.getImgs().get(0).getFile_url());
        assertEquals(12.5, r.getReward_money(), 0);
        assertEquals("u9", r.getAsker().getId());
        assertEquals(40, r.getState());
        assertEquals("R001", r.getReward_order_no());
        assertTrue(r.isIs_fav());
    }

    @Test
    public void messageCenterItemAndTransactionRecord() {
        MessageCenterItem m = roundTrip(json("{\"type\":\"order\",\"name\":\"订单消息\",\"avatar\":\"a\",\"preview\":\"p\","
                + "\"count\":3,\"lastMessageTimeText\":\"昨天\"}", MessageCenterItem.class), MessageCenterItem.CREATOR);
        assertEquals("order", m.getType());
        assertEquals(3, m.getCount());
        assertEquals("昨天", m.getLastMessageTimeText());

        TransactionRecord t = roundTrip(json("{\"id\":88,\"title\":\"提现\",\"yuan\":-20.5,\"create_time\":\"2020-01-01\","
                + "\"remark\":\"r\",\"withdraw_order_state\":20,\"withdraw_order_create_time\":\"c\","
                + "\"withdraw_order_opt_time\":\"o\"}", TransactionRecord.class), TransactionRecord.CREATOR);
        assertEquals(88L, t.getId());
        assertEquals(-20.5, t.getYuan(), 0);
        assertEquals(20, t.getWithdraw_order_state());
        assertEquals("o", t.getWithdraw_order_opt_time());
    }

    @Test
    public void cardWithProducts() {
        Card c = roundTrip(json("{\"title\":\"每日上新\",\"type_id\":\"0\",\"url\":\"u\",\"products\":[{\"id\":\"p1\","
                + "\"obnorel_code\":\"A-1\",\"medias\":[{\"id\":2,\"compress_file_url\":\"c\"}]}]}", Card.class), Card.CREATOR);
        assertEquals("0", c.getType_id());
        assertEquals("每日上新", c.getTitle());
        assertEquals("p1", c.getProducts().get(0).getId());
        assertEquals("A-1", c.getProducts().get(0).getObnorel_code());
    }

    @Test
    public void productCategoryKeepsTopParentButNotChildren() {
        ProductCategory top = new ProductCategory();
        top.setId("3");
        top.setName("面料");
        ProductCategory child = new ProductCategory();
        child.setId("31");
        child.setName("棉");
        child.setType(2);
        child.setLace(true);
        child.setTopParent(top);
        top.addChild(child);

        ProductCategory c = roundTrip(child, ProductCategory.CREATOR);
        assertEquals("31", c.getId());
        assertEquals(2, c.getType());
        assertTrue(c.isLace());
        assertFalse(c.isLocalForLace());
        assertEquals("面料", c.getTopParent().getName());
        assertNull(c.getTopParent().getChilds());
    }

    @Test
    public void cropOptionsAndImagesInLists() {
        ArrayList<CropDoneOption> options = new ArrayList<>();
        options.add(new CropDoneOption(new MultiFilterItem(4, "蕾丝")));
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(options);
        parcel.writeTypedList(java.util.Collections.singletonList(new Image("/sdcard/a.jpg")));
        parcel.setDataPosition(0);
        ArrayList<CropDoneOption> back = parcel.createTypedArrayList(CropDoneOption.CREATOR);
        ArrayList<Image> images = parcel.createTypedArrayList(Image.CREATOR);
        assertEquals(0, parcel.dataAvail());
        parcel.recycle();
        assertEquals(4L, back.get(0).getId());
        assertEquals("蕾丝", back.get(0).getName());
        assertEquals("/sdcard/a.jpg", images.get(0).path);
    }

    @Test
    public void uploadImageAndFilterValues() {
        UploadImage u = new UploadImage("/sdcard/b.jpg");
        u.setUrl("http://b.jpg");
        u.setWidth(640);
        u.setHeight(480);
        u.setMediaId(99L);
        UploadImage ub = roundTrip(u, UploadImage.CREATOR);
        assertEquals("/sdcard/b.jpg", ub.getFile());
        assertEquals("http://b.jpg", ub.getUrl());
        assertEquals(480, ub.getHeight());
        assertEquals(99L, ub.getMediaId());

        FilterValue v = json("{\"id\":\"7\",\"value\":\"红\"}", FilterValue.class);
        v.setSelected(true);
        FilterValue vb = roundTrip(v, FilterValue.CREATOR);
        assertEquals("7", vb.getId());
        assertEquals("红", vb.getValue());
        assertTrue(vb.isSelected());

        ProductAttrValue p = new ProductAttrValue("16G");
        p.setSelected(true);
        ProductAttrValue pb = roundTrip(p, ProductAttrValue.CREATOR);
        assertEquals("16G", pb.getValue());
        assertTrue(pb.isSelected());
    }
}
