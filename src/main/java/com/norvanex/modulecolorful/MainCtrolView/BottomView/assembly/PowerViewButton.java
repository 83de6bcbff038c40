package com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.example.moduledatabase.enums.theme.HomeTheme;
import com.example.moduledatabase.utils.FunCutomUtil;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base.CustomButton;

import java.util.ArrayList;

/**
 * Makes the keys of a custom bottom bar from their saved ids: -2 is the centre (address) key,
 * 1 to 56 the key of that function (FunCutomUtil), and 0 an empty place. style is the bar's
 * style (HomeTheme OLD, NEWMIMICRY or QUARK).
 */
public class PowerViewButton {

    public static View create(int pos, Context context, int style) {
        if (pos == CenterNeButton.ID) {
            return new CenterNeButton(context, style == HomeTheme.NEWMIMICRY.getState());
        }
        SettleActivityBean body = null;
        ArrayList<SettleActivityBean> list = FunCutomUtil.getList(context);
        for (SettleActivityBean bean : list) {
            if (bean.getPos() == pos) {
                body = bean;
                break;
            }
        }
        if (body == null) {
            // an empty place: no icon and no function
            body = new SettleActivityBean(0, "", SettleAdapter.Type.SELECT, "", 0, 0);
        }
        CustomButton button = new CustomButton(context);
        button.setBody(body);
        return button;
    }

    /**
     * Adds the keys of ids to parent in their order; in the editor's row they can be dragged.
     */
    public static void createAll(int[] ids, ViewGroup parent, Context context, int style) {
        for (int id : ids) {
            View view = create(id, context, style);
            if (parent instanceof ParentLinerlayout) {
                ((ParentLinerlayout) parent).addDragView(view, view);
            } else {
                parent.addView(view);
            }
        }
    }
}
