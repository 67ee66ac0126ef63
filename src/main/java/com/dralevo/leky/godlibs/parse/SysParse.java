/*
 * Turns JSON response strings into lists of pojos for users, masters, items, comments, search
 * suggestions and uploads, plus a single root comment. Each parser reads the text with fastjson,
 * returns an empty result when "code" is -1, walks the "data" array and builds one pojo per usable
 * entry. Entries missing required keys are skipped, and other absent keys get defaults, mostly ""
 * or 0. Every exception is caught inside the parser, so callers always get a result, possibly
 * partial. The comment parser hands any nested "parentcomment" to a recursive helper that builds a
 * chain of parent comments.
 */
package com.dralevo.leky.godlibs.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralevo.leky.godlibs.pojo.CommentPojo;
import com.dralevo.leky.godlibs.pojo.RootCommentPojo;
import com.dralevo.leky.godlibs.pojo.SysItemPojo;
import com.dralevo.leky.godlibs.pojo.SysMaterPojo;
import com.dralevo.leky.godlibs.pojo.UploadPojo;
import com.dralevo.leky.godlibs.pojo.UserPojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields and only static methods, and each call builds a fresh result, so the parsers can
 * be called in any order and from any thread.
 */
public class SysParse {
    /**
     * An entry is dropped when userid is missing or 0, or when userimg, account, username or app
     * is missing or empty. Other keys fall back to "" or 0, except hasgz, which falls back to -1.
     * The method declares Exception, but every exception inside is caught, so callers get the
     * users built before the failing entry instead.
     */
    public static List<UserPojo> parseUserPojoJsonStr(String json) throws Exception{
        List<UserPojo> pojoList = new ArrayList<>();
        try {
            JSONObject jsonObject = JSONObject.parseObject(json);

            // The value is unboxed into an int, so a missing "code" throws and the catch returns
            // an empty list. Only exactly -1 returns early; any other value goes on to read
            // "data".
            int code = jsonObject.getInteger("code");

            if (code==-1){
                return pojoList;
            }

            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray!=null && jsonArray.size()>0){
                for (int i=0;i<jsonArray.size();i++){
                    JSONObject data = jsonArray.getJSONObject(i);
                    UserPojo userPojo = new UserPojo();
                    Integer userid = data.getInteger("userid"); //用户id
                    // A null id becomes 0, so the single check below drops both missing and zero
                    // ids.
                    if (userid==null){
                        userid = 0;
                    }
                    if (userid==0){
                        continue;
                    }
                    userPojo.setUserId(userid);

                    String userimg = data.getString("userimg");
                    if (userimg==null || "".equalsIgnoreCase(userimg)){
                        continue;
                    }
                    userPojo.setImg(userimg);

                    String userimg1= data.getString("userimg1");
                    if (userimg1==null){
                        userimg1 = "";
                    }
                    userPojo.setImg1(userimg1);

                    String account = data.getString("account");
                    if (account==null || "".equalsIgnoreCase(account)){
                        continue;
                    }

                    String userName = data.getString("username");
                    if (userName==null || "".equalsIgnoreCase(userName)){
                        continue;
                    }
                    userPojo.setUserName(userName);

                    String userName1 = data.getString("username1");
                    if (userName1==null){
                        userName1 = "";
                    }
                    userPojo.setUserName1(userName1);

                    Integer fensicnt = data.getInteger("fensicnt");
                    if (fensicnt==null){
                        fensicnt = 0;
                    }
                    userPojo.setFensiCnt(fensicnt);

                    Integer gzcnt = data.getInteger("gzcnt");
                    if (gzcnt==null){
                        gzcnt = 0;
                    }
                    userPojo.setGzCnt(gzcnt);

                    Integer userLevel = data.getInteger("userlevel");
                    if (userLevel==null){
                        userLevel = 0;
                    }
                    userPojo.setUserLevel(userLevel);

                    String descr = data.getString("descr");
                    if (descr==null){
                        descr = "";
                    }
                    userPojo.setDescr(descr);

                    String descr1 = data.getString("descr1");
                    if (descr1==null){
                        descr1 = "";
                    }
                    userPojo.setDescr1(descr1);

                    String platform = data.getString("platform");
                    if (platform==null){
                        platform = "";
                    }
                    userPojo.setPlatform(platform);

                    String mobile = data.getString("mobile");
                    if (mobile == null){
                        mobile = "";
                    }
                    userPojo.setMobile(mobile);

                    Integer hotpr = data.getInteger("hotpr");
                    if (hotpr==null){
                        hotpr = 0;
                    }
                    userPojo.setHotPr(hotpr);

                    // Defaulting to -1 rather than 0 keeps an absent hasgz apart from a reported
                    // 0.
                    Integer hasgz = data.getInteger("hasgz");
                    if (hasgz==null){
                        hasgz = -1;
                    }
                    userPojo.setHasGz(hasgz);

                    Integer zanCnt = data.getInteger("zancnt");
                    if (zanCnt==null){
                        zanCnt = 0;
                    }
                    userPojo.setZanCnt(zanCnt);

                    // This check comes after most setters have run. The pojo is only added at the
                    // end of the loop body, so an entry dropped here leaves nothing half-filled in
                    // the list.
                    String app = data.getString("app");
                    if (app==null || "".equalsIgnoreCase(app)){
                        continue;
                    }
                    Integer msgCnt = data.getInteger("msgcnt");
                    if (msgCnt==null){
                        msgCnt = 0;
                    }
                    userPojo.setMsgCnt(msgCnt);

                    // "0" is treated like a missing value. For example, "0" and "" both become "",
                    // while "abc" is kept. The same rule applies to biaoqian and chenghao below.
                    String toushi = data.getString("toushi");
                    if (toushi==null || "".equalsIgnoreCase(toushi) || "0".equalsIgnoreCase(toushi)){
                        toushi = "";
                    }
                    userPojo.setToushi(toushi);
                    String biaoqian = data.getString("biaoqian");
                    if (biaoqian==null||"".equalsIgnoreCase(biaoqian)||"0".equalsIgnoreCase(biaoqian)){
                        biaoqian = "";
                    }
                    userPojo.setBiaoqian(biaoqian);
                    String chenghao = data.getString("chenghao");
                    if (chenghao==null||"".equalsIgnoreCase(chenghao)||"0".equalsIgnoreCase(chenghao)){
                        chenghao = "";
                    }
                    userPojo.setChenghao(chenghao);
                    Integer isvip = data.getInteger("isvip");
                    if (isvip==null){
                        isvip = 0;
                    }
                    userPojo.setIsVip(isvip);
                    // Reached only when every required key passed its check.
                    pojoList.add(userPojo);
                }
            }
        }catch (Exception e){

        }
        // Reached both on success and after a swallowed exception. In the second case the list
        // holds only the entries added before the failure: if reading the third entry throws, the
        // first two are returned.
        return pojoList;
    }

    /**
     * Keeps an entry only when id is present and nonzero and both baseclass and subclass are
     * non-empty. The remaining keys default to "" or 0, except hasgz, which defaults to -1. Unlike
     * the item parser, hassc defaults to 0 here.
     */
    public static List<SysMaterPojo> parseSysMastersJsonStr(String json){
        List<SysMaterPojo> pojoList = new ArrayList<>();
        try {
            JSONObject jsonObject = JSONObject.parseObject(json);
            int code = jsonObject.getInteger("code");

            if (code==-1){
                return pojoList;
            }

            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray!=null && jsonArray.size()>0){
                for (int i=0; i<jsonArray.size();i++){
                    JSONObject data = jsonArray.getJSONObject(i);
                    SysMaterPojo pojo = new SysMaterPojo();

                    // The null test must come first. Comparing a null Integer with 0 would unbox
                    // it and throw, and the catch would end the whole parse.
                    Integer id = data.getInteger("id");
                    if (id==null || id==0){
                        continue;
                    }
                    pojo.setId(id);

                    String baseclass = data.getString("baseclass");
                    if (baseclass==null || "".equalsIgnoreCase(baseclass)){
                        continue;
                    }
                    pojo.setBaseClass(baseclass);

                    String subclass = data.getString("subclass");
                    if (subclass==null|| "".equalsIgnoreCase(subclass)){
                        continue;
                    }
                    pojo.setSubClass(subclass);

                    String title = data.getString("title");
                    if (title==null){
                        title = "";
                    }
                    pojo.setTitle(title);

                    String img = data.getString("img");
                    if (img==null){
                        img = "";
                    }
                    pojo.setImg(img);

                    Integer width = data.getInteger("width");
                    if (width==null){
                        width = 0;
                    }
                    pojo.setWidth(width);
                    Integer height = data.getInteger("height");
                    if (height==null){
                        height = 0;
                    }
                    pojo.setHeight(height);
                    Integer userid = data.getInteger("userid");
                    if (userid==null){
                        userid = 0;
                    }
                    pojo.setUserId(userid);

                    String userimg = data.getString("userimg");
                    if (userimg==null){
                        userimg = "";
                    }
                    pojo.setUserImg(userimg);

                    String username = data.getString("username");
                    if (username==null){
                        username = "";
                    }
                    pojo.setUserName(username);

                    String createdate = data.getString("createdate");
                    if (createdate==null){
                        createdate = "";
                    }
                    pojo.setCreateDate(createdate);

                    Integer zancnt = data.getInteger("zancnt");
                    if (zancnt==null){
                        zancnt = 0;
                    }
                    pojo.setZanCnt(zancnt);

                    Integer commentcnt = data.getInteger("commentcnt");
                    if (commentcnt==null){
                        commentcnt = 0;
                    }
                    pojo.setCommentCnt(commentcnt);

                    Integer hassc = data.getInteger("hassc");
                    if (hassc==null){
                        hassc = 0;
                    }
                    pojo.setHasSc(hassc);

                    Integer isactive = data.getInteger("isactive");
                    if (isactive==null){
                        isactive = 0;
                    }
                    pojo.setIsActive(isactive);

                    String trackmsg = data.getString("trackmsg");
                    if (trackmsg==null){
                        trackmsg = "";
                    }
                    pojo.setTrackMsg(trackmsg);

                    Integer hasgz = data.getInteger("hasgz");
                    if (hasgz==null){
                        hasgz = -1;
                    }
                    pojo.setHasGz(hasgz);

                    Integer htid = data.getInteger("htid");
                    if (htid==null){
                        htid = 0;
                    }
                    pojo.setHtId(htid);
                    // A topic id is kept only together with a non-empty title. For example, htid
                    // 12 with httitle "" ends as htId 0 and htTitle "". With htid 12 and httitle
                    // "news", both are kept.
                    String htTitle = data.getString("httitle");
                    if (htTitle==null || "".equalsIgnoreCase(htTitle)){
                        htTitle = "";
                        pojo.setHtId(0);
                    }
                    pojo.setHtTitle(htTitle);
                    pojoList.add(pojo);
                }
            }
        }catch (Exception e){

        }
        // As in the other parsers, an exception part-way through leaves the masters parsed so far.
        return pojoList;
    }

    /**
     * Here "data" is an array of arrays, flattened in order into one list. For example,
     * [[a,b],[c]] yields a, b, c. Per-entry rules match the master parser: nonzero id and
     * non-empty baseclass and subclass are required. Unlike that parser, hassc defaults to -1 and
     * haszan is also read.
     */
    public static List<SysItemPojo> parseSysItemsJsonStr(String json){
        List<SysItemPojo> items = new ArrayList<>();
        try {
            JSONObject jsonObject = JSONObject.parseObject(json);
            int code = jsonObject.getInteger("code");
            if (code==-1){
                return items;
            }
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray!=null && jsonArray.size()>0){
                for (int i=0; i<jsonArray.size();i++){
                    // An element of "data" that is null or not an array makes this read or the
                    // size call below fail. The catch then ends the whole parse, keeping the items
                    // gathered so far.
                    JSONArray itemsJsonArray = jsonArray.getJSONArray(i);
                    for (int j=0;j<itemsJsonArray.size(); j++){
                        JSONObject data = itemsJsonArray.getJSONObject(j);
                        // Skipping null entries here matters, because the getInteger call below
                        // would otherwise throw and stop the parse for all later entries. An empty
                        // object would be dropped by the id check anyway.
                        if (data==null || data.size()==0){
                            continue;
                        }
                        SysItemPojo pojo = new SysItemPojo();

                        Integer id = data.getInteger("id");
                        if (id==null || id==0){
                            continue;
                        }
                        pojo.setId(id);

                        String baseclass = data.getString("baseclass");
                        if (baseclass==null || "".equalsIgnoreCase(baseclass)){
                            continue;
                        }
                        pojo.setBaseClass(baseclass);

                        String subclass = data.getString("subclass");
                        if (subclass==null|| "".equalsIgnoreCase(subclass)){
                            continue;
                        }
                        pojo.setSubClass(subclass);

                        String url = data.getString("url");
                        if (url==null){
                            url = "";
                        }
                        pojo.setUrl(url);

                        Integer width = data.getInteger("width");
                        if (width==null){
                            width = 0;
                        }
                        pojo.setWidth(width);
                        Integer height = data.getInteger("height");
                        if (height==null){
                            height = 0;
                        }
                        pojo.setHeight(height);

                        String descr = data.getString("descr");
                        if (descr==null){
                            descr = "";
                        }
                        pojo.setDescr(descr);


                        Integer zancnt = data.getInteger("zancnt");
                        if (zancnt==null){
                            zancnt = 0;
                        }
                        pojo.setZanCnt(zancnt);

                        Integer commentcnt = data.getInteger("commentcnt");
                        if (commentcnt==null){
                            commentcnt = 0;
                        }
                        pojo.setCommentCnt(commentcnt);

                        String itemtype = data.getString("itemtype");
                        if (itemtype==null){
                            itemtype = "";
                        }
                        pojo.setItemType(itemtype);

                        Integer userid = data.getInteger("userid");
                        if (userid==null){
                            userid = 0;
                        }
                        pojo.setUserId(userid);

                        String userimg = data.getString("userimg");
                        if (userimg==null){
                            userimg = "";
                        }
                        pojo.setUserImg(userimg);

                        String username = data.getString("username");
                        if (username==null){
                            username = "";
                        }
                        pojo.setUserName(username);

                        // The key "pid" is stored as the master id, tying the item to its parent
                        // record.
                        Integer pid = data.getInteger("pid");
                        if (pid==null){
                            pid = 0;
                        }
                        pojo.setMasterId(pid);

                        String title = data.getString("title");
                        if (title==null){
                            title = "";
                        }
                        pojo.setTitle(title);

                        Integer hasgz = data.getInteger("hasgz");
                        if (hasgz==null){
                            hasgz = -1;
                        }
                        pojo.setHasGz(hasgz);

                        // Defaults to -1 here, while the master parser uses 0 for the same key.
                        Integer hassc = data.getInteger("hassc");
                        if (hassc==null){
                            hassc = -1;
                        }
                        pojo.setHasSc(hassc);

                        Integer isactive = data.getInteger("isactive");
                        if (isactive==null){
                            isactive = 0;
                        }
                        pojo.setIsActive(isactive);

                        String trackmsg = data.getString("trackmsg");
                        if (trackmsg==null){
                            trackmsg = "";
                        }
                        pojo.setTrackMsg(trackmsg);

                        String createdate = data.getString("createdate");
                        if (createdate==null){
                            createdate = "";
                        }
                        pojo.setCreateDate(createdate);

                        Integer haszan = data.getInteger("haszan");
                        if (haszan==null){
                            haszan = 0;
                        }
                        pojo.setHasZan(haszan);

                        Integer htid = data.getInteger("htid");
                        if (htid==null){
                            htid = 0;
                        }
                        pojo.setHtId(htid);
                        // The same pairing rule as in the master parser: an empty topic title
                        // forces htId back to 0.
                        String htTitle = data.getString("httitle");
                        if (htTitle==null || "".equalsIgnoreCase(htTitle)){
                            htTitle = "";
                            pojo.setHtId(0);
                        }
                        pojo.setHtTitle(htTitle);
                        items.add(pojo);
                    }
                }
            }
        }catch (Exception e){

        }
        // May be partial if a later inner array or entry failed to parse.
        return items;
    }

    /**
     * Keeps an entry when id is nonzero and baseclass is present. Unlike the master and item
     * parsers, an empty baseclass is accepted here. hasgz defaults to -1, and toushi, biaoqian and
     * chenghao map "0" to "". A nested "parentcomment" object becomes a chain of parent pojos
     * through parseParentComment.
     */
    public static List<CommentPojo> parseCommentJsonStr(String json){
        List<CommentPojo> commentPojos = new ArrayList<>();
        try {
            JSONObject jsonObject = JSONObject.parseObject(json);
            int code = jsonObject.getInteger("code");
            if (code==-1){
                return commentPojos;
            }
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray!=null && jsonArray.size()>0){
                for (int i=0;i<jsonArray.size();i++){
                    JSONObject data = jsonArray.getJSONObject(i);
                    CommentPojo pojo = new CommentPojo();
                    Integer id = data.getInteger("id");
                    if (id==null || id==0){
                        continue;
                    }
                    pojo.setId(id);
                    // Only null is rejected, so "" passes and is stored as the base class.
                    String baseclass = data.getString("baseclass");
                    if (baseclass==null){
                        continue;
                    }
                    pojo.setBaseClass(baseclass);

                    String descr = data.getString("descr");
                    if (descr==null){
                        descr = "";
                    }
                    pojo.setDescr(descr);
                    Integer subcnt = data.getInteger("subcnt");
                    if (subcnt==null){
                        subcnt = 0;
                    }
                    pojo.setSubCnt(subcnt);
                    String createdate = data.getString("createdate");
                    if (createdate == null){
                        createdate = "";
                    }
                    pojo.setCreateDate(createdate);
                    Integer itemid = data.getInteger("itemid");
                    if (itemid==null){
                        itemid = 0;
                    }
                    pojo.setItemId(itemid);
                    Integer pid = data.getInteger("pid");
                    if (pid==null){
                        pid = 0;
                    }
                    pojo.setPid(pid);
                    Integer userid = data.getInteger("userid");
                    if (userid==null){
                        userid = 0;
                    }
                    pojo.setUserId(userid);
                    String userimg = data.getString("userimg");
                    if (userimg==null){
                        userimg = "";
                    }
                    pojo.setUserImg(userimg);
                    String username = data.getString("username");
                    if (username==null){
                        username = "";
                    }
                    pojo.setUserName(username);
                    Integer zancnt = data.getInteger("zancnt");
                    if (zancnt==null){
                        zancnt = 0;
                    }
                    pojo.setZanCnt(zancnt);
                    String img = data.getString("img");
                    if (img == null){
                        img = "";
                    }
                    pojo.setImg(img);
                    Integer width = data.getInteger("width");
                    if (width==null){
                        width = 0;
                    }
                    pojo.setWidth(width);
                    Integer height = data.getInteger("height");
                    if (height==null){
                        height = 0;
                    }
                    pojo.setHeight(height);
                    Integer isshf = data.getInteger("isshf");
                    if (isshf==null){
                        isshf = 0;
                    }
                    pojo.setIsShf(isshf);
                    Integer hasgz = data.getInteger("hasgz");
                    if (hasgz==null){
                        hasgz = -1;
                    }
                    pojo.setHasGz(hasgz);
                    Integer haszan = data.getInteger("haszan");
                    if (haszan==null){
                        haszan = 0;
                    }
                    pojo.setHasZan(haszan);
                    String toushi = data.getString("toushi");
                    if(toushi == null || "".equalsIgnoreCase(toushi) || "0".equalsIgnoreCase(toushi)){
                        toushi = "";
                    }
                    pojo.setToushi(toushi);
                    String biaoqian = data.getString("biaoqian");
                    if (biaoqian == null || "".equalsIgnoreCase(biaoqian) || "0".equalsIgnoreCase(biaoqian)){
                        biaoqian = "";
                    }
                    pojo.setBiaoqian(biaoqian);
                    String chenghao = data.getString("chenghao");
                    if (chenghao == null || "".equalsIgnoreCase(chenghao) || "0".equalsIgnoreCase(chenghao)){
                        chenghao = "";
                    }
                    pojo.setChenghao(chenghao);
                    Integer isvip = data.getInteger("isvip");
                    if (isvip == null){
                        isvip = 0;
                    }
                    pojo.setIsVip(isvip);
                    // The comment is added before its parent is parsed. The list holds the same
                    // reference, so a parent attached afterwards is still visible. If parent
                    // parsing throws, this comment stays in the list, but all later entries are
                    // lost through the catch.
                    commentPojos.add(pojo);
                    JSONObject json1 = data.getJSONObject("parentcomment");
                    if (json1!=null){
                        parseParentComment(pojo,json1);
                    }
                }
            }
        }catch (Exception e){

        }
        return  commentPojos;
    }

    /**
     * Builds a new pojo, links it to the child first, then fills it. Only descr and createdate get
     * "" defaults. Every other value is passed to its setter exactly as read, including null, and
     * there is no id check. Only these keys are read; hasgz, toushi and similar keys of a parent
     * are ignored.
     */
    private static void parseParentComment(CommentPojo pojo,JSONObject data){
        CommentPojo pojo1 = new CommentPojo();
        // Linking before filling means that if a later read throws, the child still points at a
        // partly filled parent.
        pojo.setParentCommentPojo(pojo1);

        Integer id = data.getInteger("id");

        pojo1.setId(id);

        String descr = data.getString("descr");
        if (descr==null){
            descr = "";
        }
        pojo1.setDescr(descr);
        Integer subcnt = data.getInteger("subcnt");

        pojo1.setSubCnt(subcnt);
        String createdate = data.getString("createdate");
        if (createdate == null){
            createdate = "";
        }
        pojo1.setCreateDate(createdate);
        Integer itemid = data.getInteger("itemid");

        pojo1.setItemId(itemid);
        Integer pid = data.getInteger("pid");

        pojo1.setPid(pid);
        Integer userid = data.getInteger("userid");

        pojo1.setUserId(userid);
        String userimg = data.getString("userimg");

        pojo1.setUserImg(userimg);
        String username = data.getString("username");

        pojo1.setUserName(username);
        Integer zancnt = data.getInteger("zancnt");

        pojo1.setZanCnt(zancnt);
        String img = data.getString("img");

        pojo1.setImg(img);
        Integer width = data.getInteger("width");

        pojo1.setWidth(width);
        Integer height = data.getInteger("height");

        pojo1.setHeight(height);
        Integer isshf = data.getInteger("isshf");

        pojo1.setIsShf(isshf);

        // Recursion goes one level per nested "parentcomment". For example, comment A with parent
        // B whose own parent is C gives A → B → C. The depth is bounded only by how deep the JSON
        // nests.
        JSONObject json1 = data.getJSONObject("parentcomment");
        if (json1!=null){
            parseParentComment(pojo1,json1);
        }
    }

    /**
     * Unlike the other parsers, this one does not check "code" and reads only the first element of
     * "data". It never returns null: on empty data or a parse failure it returns a blank pojo.
     * Values other than img and descr are set as read, possibly null.
     */
    public static RootCommentPojo parseRootComment(String json){
        RootCommentPojo rootCommentPojo = new RootCommentPojo();
        try {
            JSONObject jsonObject = JSONObject.parseObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray!=null && jsonArray.size()>0){
                JSONObject data = jsonArray.getJSONObject(0);
                rootCommentPojo.setHasGz(data.getInteger("hasgz"));
                rootCommentPojo.setUserId(data.getInteger("userid"));
                rootCommentPojo.setUserImg(data.getString("userimg"));
                rootCommentPojo.setUserName(data.getString("username"));
                String img = data.getString("img");
                if (img==null){
                    img = "";
                }
                rootCommentPojo.setImg(img);
                String descr = data.getString("descr");
                if (descr==null){
                    descr = "";
                }
                rootCommentPojo.setDescr(descr);
                rootCommentPojo.setZanCnt(data.getInteger("zancnt"));
                rootCommentPojo.setWidth(data.getInteger("width"));
                rootCommentPojo.setHeight(data.getInteger("height"));
                rootCommentPojo.setHasZan(data.getInteger("haszan"));
                // If "zandetails" is absent, jsonArray1 is null and the loop throws. The catch
                // then leaves the root fields already set and an empty or partly filled list of
                // zan details.
                JSONArray jsonArray1 = data.getJSONArray("zandetails");
                for (int i=0;i<jsonArray1.size();i++){
                    JSONObject data1 = jsonArray1.getJSONObject(i);
                    UserPojo userPojo = new UserPojo();
                    // Each entry contributes only userid, username and userimg. The other user
                    // fields stay as a new UserPojo leaves them.
                    userPojo.setUserId(data1.getInteger("userid"));
                    userPojo.setUserName(data1.getString("username"));
                    userPojo.setImg(data1.getString("userimg"));
                    rootCommentPojo.getZanDetails().add(userPojo);
                }
            }
        }catch (Exception e){

        }
        // Filled up to the point of any failure, or empty when "data" was missing or empty.
        return rootCommentPojo;
    }

    /**
     * Collects the "title" of each entry in order, without skipping or defaulting. An entry with
     * no title adds null to the list.
     */
    public static List<String> parSearchTjJsonStr(String json){
        List<String> tjs = new ArrayList<>();
        try {
            JSONObject jsonObject = JSONObject.parseObject(json);
            int code= jsonObject.getInteger("code");
            if (code==-1){
                return tjs;
            }
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray!=null && jsonArray.size()>0){
                for (int i=0;i<jsonArray.size();i++){
                    JSONObject data = jsonArray.getJSONObject(i);
                    String title = data.getString("title");
                    tjs.add(title);
                }
            }
        }catch (Exception e){

        }
        return tjs;
    }

    /**
     * Builds one UploadPojo per entry, choosing the file type from the gif value. A missing gif
     * becomes "". jpg, width and height are stored as read, possibly null.
     */
    public static List<UploadPojo> parUploadJsonStr(String json){
        List<UploadPojo> uploadPojos = new ArrayList<>();
        try {
            JSONObject jsonObject = JSONObject.parseObject(json);
            int code = jsonObject.getInteger("code");
            if (code==-1){
                return uploadPojos;
            }
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray!=null && jsonArray.size()>0){
                for (int i=0;i<jsonArray.size();i++){
                    UploadPojo pojo = new UploadPojo();
                    JSONObject object = jsonArray.getJSONObject(i);
                    String jpg = object.getString("jpg");
                    String gif = object.getString("gif");
                    if (gif == null){
                        gif = "";
                    }
                    String fileType="";
                    // The type is "jpg" when gif is blank after trimming, otherwise "gif". For
                    // example, gif "  " gives fileType "jpg" while the untrimmed "  " is still
                    // stored as the gif value, and gif "a.gif" gives "gif".
                    if (gif==null||"".equalsIgnoreCase(gif.trim())){
                        fileType = "jpg";
                    }else{
                        fileType = "gif";
                    }
                    Integer width = object.getInteger("width");
                    Integer height = object.getInteger("height");
                    pojo.setJpg(jpg);
                    pojo.setGif(gif);
                    pojo.setWidth(width);
                    pojo.setHeight(height);
                    // The chosen file type is what ends up in the subclass field.
                    pojo.setSubclass(fileType);
                    uploadPojos.add(pojo);
                }
            }
        }catch (Exception e){

        }
        // Ends with the uploads parsed before any failure, or empty when "code" was -1 or "data"
        // was empty.
        return uploadPojos;
    }
}
