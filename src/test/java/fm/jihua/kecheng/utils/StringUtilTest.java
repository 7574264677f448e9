package fm.jihua.kecheng.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilTest {

    // EditTextActivity limits profile texts by this width: characters above 0xff count twice.
    @Test
    public void wideCharactersCountTwice() {
        assertEquals(4, StringUtil.getDoubleByteLength("ab中"));
        assertEquals(0, StringUtil.getDoubleByteLength(""));
    }
}
