/*
 * Each test walks one drawer's type table and asks that drawer's getShaderByType for every type.
 * It checks the returned class against the type's name or index, then passes the shader to build,
 * which creates it once and releases it. Transition and quality types are found by reflection over
 * the public fields of their type-constant classes, so a new constant is tested without editing
 * this class. Blend types come from the Names array and TikTok types from getTypeList. The static
 * link counter of ShadowGlslGLES20 is shared by every build, so build compares it before and after
 * instead of against a fixed value.
 */
package com.zenvoria.videoeditor.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zenvoria.videoeditor.render.drawer.changer.QHVCEditQualityDrawer;
import com.zenvoria.videoeditor.render.drawer.changer.QHVCEditTikTokDrawer;
import com.zenvoria.videoeditor.render.drawer.connecter.QHVCEditConnectTransferDrawer;
import com.zenvoria.videoeditor.render.drawer.connecter.QHVCEditTransition;
import com.zenvoria.videoeditor.render.drawer.mixer.QHVCEditBlendDrawer;
import com.zenvoria.videoeditor.render.shader.changer.monochrome.QHVCEditMonochromeShader;
import com.zenvoria.videoeditor.render.shader.changer.quality.QHVCEditQualityLutShader;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditQualityEffect;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditTikTokEffect;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditVideoBlendEffect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import render.filter.ShaderFilterBase;
import standin.gl.ShadowGlslGLES20;

/**
 * Every shader the drawers' type tables hand out is built through its table, and its vertex and
 * fragment sources compile and link as GLSL ES 1.00 with every uniform and attribute the Java side
 * looks up active (see ShadowGlslGLES20). The tables are checked against the type names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowGlslGLES20.class)
public class RenderShaderTablesTest {

    /**
     * Builds one shader and requires exactly one more linked program. The counter is read first
     * because earlier builds in the same run have already raised it. The assertion message is the
     * class name, so a failure names the shader.
     */
    private static void build(ShaderFilterBase shader) {
        int before = ShadowGlslGLES20.linkedPrograms;
        shader.createShader();
        assertTrue(shader.isCreated());
        assertEquals(shader.getClass().getSimpleName(), before + 1, ShadowGlslGLES20.linkedPrograms);
        shader.releaseShader();
    }

    /** Drops a "Cross" prefix (cross-fades) and a plural s inside a name (Windows-Blinds). */
    private static String spelling(String name) {
        // Worked example: "CrossZoom" gives "zoom", and "WindowsBlinds" gives "windowblinds",
        // because only an s followed by a capital letter is removed.
        return name.replaceFirst("^Cross", "").replaceAll("s(?=[A-Z])", "").toLowerCase();
    }

    @Test
    public void transitionTypesBuildTheShaderTheirNameSays() throws Exception {
        Set<Class<?>> classes = new HashSet<>();
        // getInt(null) reads each public field as a static int, so a non-static or non-int public
        // field in the type class fails the test rather than being skipped.
        Field[] types = QHVCEditTransition.QHVCEditTransitionType.class.getFields();
        for (Field field : types) {
            int type = field.getInt(null);
            String name = field.getName().substring("transition_".length());
            ShaderFilterBase shader = QHVCEditConnectTransferDrawer.getShaderByType(type);
            assertNotNull(name, shader);
            assertNotNull(QHVCEditTransition.getNameByType(type));
            // The suffix is the class name after the drawer's prefix: a class
            // QHVCEditConnectTransferXyz gives Xyz, which is then compared with the field name
            // after transition_.
            String suffix = shader.getClass().getSimpleName().substring("QHVCEditConnectTransfer".length());
            // Numbered classes carry no name; each must still stand for one type only.
            if (!suffix.matches("Shader\\d+")) {
                assertEquals(type + " " + name, spelling(name), spelling(suffix));
            }
            // Set.add returns false for a class already seen, so two types sharing one shader
            // class fail here, with the later type's name as the message.
            assertTrue(name, classes.add(shader.getClass()));
            build(shader);
        }
        // The field count is checked after the loop, so an added or removed constant fails even
        // when every present one passes; types 0 and 70 must give null, not a shader.
        assertEquals(69, types.length);
        assertNull(QHVCEditConnectTransferDrawer.getShaderByType(0));
        assertNull(QHVCEditConnectTransferDrawer.getShaderByType(70));
    }

    @Test
    public void blendTypesBuildTheShaderOfTheirIndex() {
        // Blend types are the indices of Names. Type i must map to QHVCEditBlendShader followed by
        // i, for example 3 to QHVCEditBlendShader3, and the first index past the array must give
        // null.
        String[] names = QHVCEditVideoBlendEffect.Blenders.Names;
        for (int type = 0; type < names.length; type++) {
            ShaderFilterBase shader = QHVCEditBlendDrawer.getShaderByType(type);
            assertNotNull(names[type], shader);
            assertEquals(names[type], "QHVCEditBlendShader" + type, shader.getClass().getSimpleName());
            build(shader);
        }
        assertNull(QHVCEditBlendDrawer.getShaderByType(names.length));
    }

    /**
     * The types whose info carries a lookup table go to the LUT shader; every other type has a
     * shader named after its QHVCEditQualityEffectType constant.
     */
    @Test
    public void qualityTypesBuildTheLutOrNamedShader() throws Exception {
        for (Field field : QHVCEditQualityEffect.QHVCEditQualityEffectType.class.getFields()) {
            int type = field.getInt(null);
            ShaderFilterBase shader = QHVCEditQualityDrawer.getShaderByType(type);
            assertNotNull(field.getName(), shader);
            // A non-null lutPath in the type's info selects the shared LUT shader class. Here the
            // class is compared exactly, not by name.
            if (QHVCEditQualityEffect.getInfoByType(type).lutPath != null) {
                assertEquals(field.getName(), QHVCEditQualityLutShader.class, shader.getClass());
            } else {
                String name = field.getName();
                // Only the first letter of the constant's name is upper-cased and the rest keeps
                // its case. For example, a constant sharpen must map to a class named
                // QHVCEditSharpenShader.
                assertEquals("QHVCEdit" + Character.toUpperCase(name.charAt(0)) + name.substring(1) + "Shader",
                        shader.getClass().getSimpleName());
            }
            build(shader);
        }
        // The type list size is checked apart from the field loop, and type 31 must give null.
        assertEquals(30, QHVCEditQualityEffect.getTypeList().size());
        assertNull(QHVCEditQualityDrawer.getShaderByType(31));
    }

    @Test
    public void tikTokTypesAndMonochromeBuild() {
        // TikTok types come from the effect's own list, and only a non-null shader and a
        // successful build are required, not a class name. The monochrome shader is built directly
        // because no table is looked up for it here.
        for (int type : QHVCEditTikTokEffect.getTypeList()) {
            ShaderFilterBase shader = QHVCEditTikTokDrawer.getShaderByType(type);
            assertNotNull(String.valueOf(type), shader);
            build(shader);
        }
        build(new QHVCEditMonochromeShader());
    }
}
