package com.talbenia.contact.mms.model;

import com.talbenia.contact.mms.pdu.PduBody;
import com.talbenia.contact.mms.pdu.PduPart;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * 由彩信内容生成 SMIL 排版: 上方图片/视频区, 下方文字区, 每页 (par) 至多一个媒体和一段文字.
 */
public class SmilHelper {

    public static Document getDocument(PduBody pb) {
        Document document;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            // Thrown only if the platform XML parser cannot be configured. It is unchecked, so
            // callers need no handler.
            throw new IllegalStateException(e);
        }
        Element smil = document.createElement("smil");
        document.appendChild(smil);
        Element head = document.createElement("head");
        smil.appendChild(head);
        Element layout = document.createElement("layout");
        head.appendChild(layout);
        Element rootLayout = document.createElement("root-layout");
        rootLayout.setAttribute("width", "100%");
        rootLayout.setAttribute("height", "100%");
        layout.appendChild(rootLayout);
        // Image fills the top 80% and Text the bottom 20%, both scaled with fit meet.
        layout.appendChild(region(document, "Image", "0%", "80%"));
        layout.appendChild(region(document, "Text", "80%", "20%"));
        Element body = document.createElement("body");
        smil.appendChild(body);

        // The par being filled, and whether it already holds a text item and a media item.
        Element par = null;
        boolean hasText = false;
        boolean hasMedia = false;
        for (int i = 0; i < pb.getPartsNum(); i++) {
            PduPart part = pb.getPart(i);
            // A part with no content type becomes "" and is skipped below.
            String type = part.getContentType() == null ? "" : new String(part.getContentType());
            String tag;
            if (type.startsWith("text/")) {
                tag = "text";
            } else if (type.startsWith("image/")) {
                tag = "img";
            } else if (type.startsWith("audio/")) {
                tag = "audio";
            } else if (type.startsWith("video/")) {
                tag = "video";
            } else {
                // application/smil 等不进排版
                continue;
            }
            boolean isText = "text".equals(tag);
            // A new par starts when none exists or this kind's slot is taken. Example: text,
            // image, image gives par1 {text, img} and par2 {img}.
            if (par == null || (isText ? hasText : hasMedia)) {
                par = document.createElement("par");
                // Each page shows for 5 seconds.
                par.setAttribute("dur", "5000ms");
                body.appendChild(par);
                hasText = false;
                hasMedia = false;
            }
            Element media = document.createElement(tag);
            media.setAttribute("src", src(part));
            if (isText) {
                media.setAttribute("region", "Text");
                hasText = true;
            } else {
                // Audio has no visual area, so it gets no region but still fills the media slot.
                if (!"audio".equals(tag)) {
                    media.setAttribute("region", "Image");
                }
                hasMedia = true;
            }
            par.appendChild(media);
        }
        return document;
    }

    private static Element region(Document document, String id, String top, String height) {
        Element region = document.createElement("region");
        region.setAttribute("id", id);
        region.setAttribute("left", "0%");
        region.setAttribute("top", top);
        region.setAttribute("width", "100%");
        region.setAttribute("height", height);
        region.setAttribute("fit", "meet");
        return region;
    }

    /**
     * 引用部分的名字: 依次取 Content-Location, 名称, Content-ID.
     */
    private static String src(PduPart part) {
        byte[] src = part.getContentLocation();
        if (src == null) {
            src = part.getName();
        }
        if (src == null) {
            src = part.getContentId();
        }
        // Empty when the part has none of the three names.
        return src == null ? "" : new String(src);
    }
}
