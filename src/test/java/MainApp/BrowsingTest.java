/*
 * Drives the MIDlet through Phone as a user would and checks what each screen draws: the splash,
 * list wrapping and scrolling, right-to-left text layout, font codes, paged text, exit and link
 * targets, and how records and child id lists are parsed.
 */
package MainApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.microemu.app.ui.Message;

public class BrowsingTest {

    @Test
    public void splashShowsThePackageAndLeavesOnAKey() {
        Phone phone = new Phone();
        Phone.Screen s = phone.paint();
        // The first fill is the splash background, in the same colour 16777215 that
        // recordsParseIntoTheirFields reads from the package record.
        assertEquals(16777215, (int) s.fills.get(0));
        assertEquals(1, s.images);
        assertTrue(s.shows("شركة الخدمات") && s.shows("مرحبا بكم") && s.shows("اضغط أي زر للمتابعة"));
        phone.key(Canvas.FIRE);
        assertTrue(phone.current() instanceof ListViewer);
        assertTrue(phone.paint().shows("دليل الخدمات"));
    }

    @Test
    public void splashLeavesOnATapAndAfterThreeSeconds() {
        Phone tapped = new Phone();
        tapped.tap(10, 10);
        assertTrue(tapped.current() instanceof ListViewer);

        Phone waited = new Phone();
        long shown = System.currentTimeMillis();
        // No input is given, so the splash has to leave by its own timer; the 2500 ms bound leaves
        // slack below three seconds for scheduling.
        waited.waitFor(() -> waited.current() instanceof ListViewer);
        assertTrue(System.currentTimeMillis() - shown > 2500);
    }

    @Test
    public void listMarkerWrapsScrollsAndOpensTheChild() {
        Phone phone = Phone.started();
        phone.open("109");
        phone.waitFor(() -> phone.paint().shows("الطقس"));
        assertTrue(phone.paint().shows("الرياض"));
        // Node 109 lists more cities than the screen holds, so the last one starts out of view.
        assertFalse("15 cities do not fit", phone.paint().shows("ينبع"));

        // UP on the first item wraps the marker to the last item, and the visible window follows
        // it so the first item drops out.
        phone.key(Canvas.UP);
        Phone.Screen s = phone.paint();
        assertTrue(s.shows("ينبع"));
        assertFalse("the window scrolled with the marker", s.shows("الرياض"));
        // The first DOWN wraps back to the first item and the second moves to the second item,
        // whose child FIRE then opens.
        phone.key(Canvas.DOWN);
        phone.key(Canvas.DOWN);
        assertTrue(phone.paint().shows("الرياض"));

        phone.key(Canvas.FIRE);
        phone.waitFor(() -> phone.current() instanceof IndexViewer && phone.paint().shows("جدة"));
        phone.choose(((IndexViewer) phone.current()).cmdBack);
        phone.waitFor(() -> phone.current() instanceof ListViewer && phone.paint().shows("الطقس"));
        phone.choose(((ListViewer) phone.current()).cmdBack);
        phone.waitFor(() -> phone.paint().shows("دليل الخدمات"));
    }

    @Test
    public void listWithoutChildrenForwardsToItsOkId() {
        Phone phone = Phone.started();
        phone.open("108");
        // Opening this list node must end on an IndexViewer showing the target's text, not on a
        // ListViewer.
        phone.waitFor(() -> phone.current() instanceof IndexViewer && phone.paint().shows("اطلب الخدمة"));
    }

    @Test
    public void textNodeWrapsRightToLeftCentresColoursAndScrolls() {
        Phone phone = Phone.started();
        phone.open("101");
        phone.waitFor(() -> phone.current() instanceof IndexViewer);
        IndexViewer viewer = (IndexViewer) phone.current();
        int w = viewer.getWidth();
        Phone.Screen s = phone.paint();
        // The first string drawn is the node title; everything after it is the body, one string
        // per word.
        assertEquals("عن الخدمة", s.texts.get(0).text);
        List<Phone.Text> words = s.texts.subList(1, s.texts.size());
        Phone.Text first = words.get(0);
        assertEquals("مرحبا ", first.text);
        // With a RIGHT anchor, x is each word's right edge, which is how a line is laid out from
        // right to left.
        assertEquals(Graphics.RIGHT | Graphics.TOP, first.anchor);
        assertTrue("the first line is centred", first.x < w - 5 && first.x > w / 2);
        assertTrue("the next word stands to its left", words.get(1).x < first.x && words.get(1).y == first.y);
        StringBuilder red = new StringBuilder();
        for (Phone.Text t : words) {
            // lines wrap at w - 2 and are drawn from w - 5
            assertTrue("the words fit the width", t.x <= w - 5 && t.x - t.font.stringWidth(t.text.trim()) >= -3);
            assertFalse(t.text.contains("~"));
            // Words in colour 13369344 are the marked ones; joined in drawing order they must give
            // the marked phrase.
            red.append(t.color == 13369344 ? t.text : "");
        }
        assertEquals("the marked words take the second colour", "خدمة الأخبار اليومية", red.toString().trim());

        phone.key(Canvas.DOWN);
        // first is a snapshot from the earlier paint, so it still holds the word while a fresh
        // paint after DOWN no longer draws it.
        assertEquals("مرحبا ", first.text);
        assertFalse(phone.paint().shows("مرحبا "));
        phone.key(Canvas.UP);
        assertTrue(phone.paint().shows("مرحبا "));
        phone.key(Canvas.UP);
        assertTrue(phone.paint().shows("مرحبا "));

        phone.choose(viewer.cmdOK);
        phone.waitFor(() -> phone.current() instanceof ListViewer);

        // A node delivered as a raw category record, in the field order that
        // recordsParseIntoTheirFields checks; its body has leading, doubled and tripled spaces.
        phone.midlet.ProcessCategoryMessage("@142@1@1@0@0@@@@@0@0@0@1@0@@@نص@  كلمة  أخرى   هنا@100@0@0@رجوع@@1@0@N@@@@@@@@@");
        phone.waitFor(() -> phone.current() instanceof IndexViewer && phone.paint().shows("نص"));
        StringBuilder drawn = new StringBuilder();
        for (Phone.Text t : phone.paint().texts) {
            drawn.append(t.text).append('|');
        }
        // Runs of spaces collapse: each word is drawn once, followed by a single space.
        assertEquals("spaces are skipped, words drawn once", "نص|كلمة |أخرى |هنا |", drawn.toString());
    }

    @Test
    public void fontCodesPickSizeAndStyle() {
        Phone phone = Phone.started();
        int[][] fonts = {{Font.STYLE_PLAIN, Font.SIZE_SMALL}, {Font.STYLE_PLAIN, Font.SIZE_MEDIUM},
            {Font.STYLE_PLAIN, Font.SIZE_LARGE}, {Font.STYLE_BOLD, Font.SIZE_SMALL},
            {Font.STYLE_BOLD, Font.SIZE_MEDIUM}, {Font.STYLE_BOLD, Font.SIZE_LARGE}};
        // Font code c is opened as node 120 + c. Codes 0 to 2 are plain and 3 to 5 bold, with size
        // cycling small, medium, large, so node 124 must be bold medium.
        for (int code = 0; code < 6; code++) {
            phone.open(String.valueOf(120 + code));
            phone.waitFor(() -> phone.current() instanceof IndexViewer);
            Font f = phone.paint().texts.get(0).font;
            assertEquals(fonts[code][0], f.getStyle());
            assertEquals(fonts[code][1], f.getSize());
        }
    }

    @Test
    public void pagedTextTurnsPagesAndStopsAtTheLast() {
        Phone phone = Phone.started();
        phone.open("102");
        phone.waitFor(() -> phone.current() instanceof IndexViewer);
        List<String> seen = new ArrayList<>();
        // LEFT on the first page does nothing, three RIGHTs reach page 3 and stop there, and the
        // last LEFT goes back to page 2, giving the six snapshots below.
        int[] keys = {Canvas.LEFT, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.LEFT};
        seen.add(phone.paint().texts.get(0).text + " " + phone.paint().texts.get(1).text);
        for (int key : keys) {
            phone.key(key);
            Phone.Screen s = phone.paint();
            seen.add(s.texts.get(0).text + " " + s.texts.get(1).text);
        }
        assertEquals("[دروس - 1 الدرس , دروس - 1 الدرس , دروس - 2 الدرس , دروس - 3 الدرس , "
                + "دروس - 3 الدرس , دروس - 2 الدرس ]", seen.toString());
        assertTrue(phone.paint().shows("الثاني: "));
    }

    @Test
    public void exitTargetEndsTheMidlet() {
        Phone phone = Phone.started();
        phone.key(Canvas.UP);
        assertTrue(phone.paint().shows("خروج"));
        phone.key(Canvas.FIRE);
        phone.waitFor(phone::destroyed);
    }

    @Test
    public void linkEndsTheMidletAndHandsItsUrlToThePlatform() {
        List<String> messages = new ArrayList<>();
        // Collects the texts of emulator messages; the link's URL has to appear among them by the
        // time the MIDlet ends.
        Message.addListener((level, title, text, t) -> messages.add(text));
        Phone phone = Phone.started();
        phone.open("106");
        phone.waitFor(() -> phone.destroyed() && messages.toString().contains("http://www.catalog-host.example/mse/"));
    }

    @Test
    public void recordsParseIntoTheirFields() {
        Phone phone = Phone.started();
        Class_PackageDetails p = phone.midlet.clsPackage;
        assertEquals("1 100 دليل الخدمات logo.png background.png icon.png 16777215 شركة الخدمات مرحبا بكم اضغط أي زر للمتابعة",
                p.sPackage_Id + " " + p.sFirstRecord + " " + p.sPackageName + " " + p.sLogoURL + " "
                + p.sBackgroundURL + " " + p.sIconURL + " " + p.iBackgroundColor + " " + p.sCompany + " "
                + p.sSplash1 + " " + p.sSplash2);

        Class_NodeDetails n = new Class_NodeDetails();
        // The leading newline before the first separator is skipped, and the text after the last
        // separator is ignored; every other field lands in order.
        n.ParseString("\n@7@1@2@3@4@sms://1 x@p.png@s.amr@v.3gp@8@9@10@2@2@a:b@A:B@N@C@6@11@12@bk@ok@3@1@K-5"
                + "@t1@x1@t2@x2@t3@x3@t4@x4@{");
        assertEquals("7 1 2 3 4 sms://1 x p.png s.amr v.3gp 8 9 10 2 2 a:b A:B N C 6 11 12 bk ok 3 1 K-5 t1 x1 t2 x2 t3 x3 t4 x4",
                n.sCategory_Id + " " + n.sPackage_Id + " " + n.sRankID + " " + n.iColor1ID + " " + n.iColor2ID + " "
                + n.sAdditionalOrderText + " " + n.sPictureURL + " " + n.sSoundURL + " " + n.sVideoURL + " " + n.sOKID + " "
                + n.sBackID + " " + n.iColorID + " " + n.sOrderID + " " + n.iChildrenCount + " " + n.sChildrenID + " "
                + n.sChildrenName + " " + n.sCategory_Name + " " + n.sContentValue + " " + n.sParent_Category_Id + " "
                + n.iBackIDP + " " + n.iOKIDP + " " + n.sBackIDT + " " + n.sOKIDT + " " + n.sFont + " " + n.sAlign + " "
                + n.sNeedActivation + " " + n.sCommand_Title1 + " " + n.sCommand_Text1 + " " + n.sCommand_Title2 + " "
                + n.sCommand_Text2 + " " + n.sCommand_Title3 + " " + n.sCommand_Text3 + " " + n.sCommand_Title4 + " "
                + n.sCommand_Text4);

        // This record sets id 8, package 1 and rank 1, then meets x where colour 1 is expected.
        // Parsing stops there, so colour 1 stays 3 and title 1 stays t1.
        n.ParseString("@8@1@1@x@");
        assertEquals("a bad number stops the parse, later fields keep their values", "8 3 t1", n.sCategory_Id + " " + n.iColor1ID + " " + n.sCommand_Title1);
    }

    @Test
    public void childIdsAreTakenByPosition() {
        Phone phone = Phone.started();
        String ids = "101:102:-99";
        assertEquals("101", phone.midlet.get_ItemById(0, ids));
        assertEquals("102", phone.midlet.get_ItemById(1, ids));
        assertEquals("-99", phone.midlet.get_ItemById(2, ids));
        // Ids are split on colons; an index beyond the last returns the last id, and a null list
        // gives an empty string.
        assertEquals("past the end gives the last", "-99", phone.midlet.get_ItemById(5, ids));
        assertEquals("", phone.midlet.get_ItemById(0, null));
    }
}
