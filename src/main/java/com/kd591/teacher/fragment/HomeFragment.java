/*
 * Home screen made of tiles, where each of nineteen image views opens a different screen when
 * tapped. onCreateView inflates the layout, initialises preferences, reads the gc value from the
 * SDK helper model once and creates the prompt dialog. onActivityCreated then looks up the tiles,
 * binds this fragment as their click listener, and finds the connection-error bar. onClick builds
 * an Intent per tile id. For ten tiles it first calls checkClass, which shows a notice and blocks
 * navigation when gc is empty.
 */
package com.kd591.teacher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kd591.teacher.KoudaiApplication;
import com.kd591.teacher.R;
import com.kd591.teacher.chat.ChatActivity;
import com.kd591.teacher.dao.MsgDAO;
import com.kd591.teacher.dskt.ErshouActivity;
import com.kd591.teacher.dskt.JiaoyuActivity;
import com.kd591.teacher.dskt.JiazhangbangActivity;
import com.kd591.teacher.dskt.QixiangActivity;
import com.kd591.teacher.jxhd.KechengbiaoActivity;
import com.kd591.teacher.jxhd.MessageActivity;
import com.kd591.teacher.jxhd.PartMessageActivity;
import com.kd591.teacher.jxhd.XuanzekaoshiActivity;
import com.kd591.teacher.jxhd.xuexiaoquan.XuexiaoquanActivity;
import com.kd591.teacher.util.HXPreferenceUtils;
import com.kd591.teacher.view.DialogActivity;
import com.kd591.teacher.wdbj.AnpaiActivity;
import com.kd591.teacher.wdbj.ToupiaoActivity;
import com.kd591.teacher.wdbj.XiangceActivity;
import com.kd591.teacher.wdbj.banjiquan.BanjiquanActivity;
import com.kd591.teacher.wdxx.TongshiActivity;
import com.kd591.teacher.wdxx.XiaoliActivity;
import com.kd591.teacher.wdxx.ZhizhouanpaiActivity;

/**
 * 主页面
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
	/**
	 * Public, and assigned only in onActivityCreated, so it is null until that runs.
	 */
	public RelativeLayout errorItem;
	public TextView errorText;
	private View view;
	private ImageView iv_xuexiaoquan,iv_jiatingzuoye,iv_biaoxian,iv_chengji,iv_kechengbiao,iv_tongzhi,iv_bufen,iv_banjitoupiao,iv_banjianpai,iv_banjixiangce,iv_banjiquan,iv_xuexiaotongzhi,iv_xiaoli,iv_zhizhouanpai,iv_tongshi,iv_jiaoyu,iv_wodeershou,iv_bang,iv_qixiangguanhuai;
	/**
	 * Read once in onCreateView. An empty value makes checkClass block the gated tiles, and a
	 * later change is not seen until onCreateView runs again.
	 */
	private String gcsource="";
	private DialogActivity dialogActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_home, container,false);
		HXPreferenceUtils.init(getActivity());
		gcsource=KoudaiApplication.hxSDKHelper.getModel().getGc();
		dialogActivity = new DialogActivity(getActivity());
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A saved state flagged isConflict skips all view setup, leaving the tiles unbound and
		// errorItem null.
		if(savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)){
            return;
        }
        new MsgDAO(getActivity());
        // Must run before bindListener, which dereferences the fields set here.
        initImageView();
        bindListener();
        // getView() returns the view built in onCreateView, so the bar is looked up within this
        // fragment's own layout.
        errorItem = (RelativeLayout) getView().findViewById(R.id.rl_error_item);
        errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Several field names differ from their view ids, e.g. iv_banjitoupiao maps to R.id.iv_toupiao
	 * and iv_wodeershou to R.id.iv_ershou; onClick switches on the ids.
	 */
	private void initImageView() {
		iv_xuexiaoquan=(ImageView) view.findViewById(R.id.iv_xuexiaoquan);
		iv_jiatingzuoye=(ImageView) view.findViewById(R.id.iv_jiatingzuoye);
		iv_biaoxian=(ImageView) view.findViewById(R.id.iv_biaoxian);
		iv_chengji=(ImageView) view.findViewById(R.id.iv_chengji);
		iv_kechengbiao=(ImageView) view.findViewById(R.id.iv_kechengbiao);
		iv_tongzhi=(ImageView) view.findViewById(R.id.iv_tongzhi);
		iv_bufen=(ImageView) view.findViewById(R.id.iv_bufen);
		iv_banjitoupiao=(ImageView) view.findViewById(R.id.iv_toupiao);
		iv_banjianpai=(ImageView) view.findViewById(R.id.iv_banjianpai);
		iv_banjixiangce=(ImageView) view.findViewById(R.id.iv_xiangce);
		iv_banjiquan=(ImageView) view.findViewById(R.id.iv_banjiquan);
		iv_xuexiaotongzhi=(ImageView) view.findViewById(R.id.iv_xuexiaotongzhi);
		iv_xiaoli=(ImageView) view.findViewById(R.id.iv_xiaoli);
		iv_zhizhouanpai=(ImageView) view.findViewById(R.id.iv_zhizhouanpai);
		iv_tongshi=(ImageView) view.findViewById(R.id.iv_tongshi);
		iv_jiaoyu=(ImageView) view.findViewById(R.id.iv_jiaoyu);
		iv_wodeershou=(ImageView) view.findViewById(R.id.iv_ershou);
		iv_bang=(ImageView) view.findViewById(R.id.iv_bang);
		iv_qixiangguanhuai=(ImageView) view.findViewById(R.id.iv_qixiangguanhuai);
	}
	
	/**
	 * Registers this fragment for all nineteen tiles, so a single onClick dispatches on the view
	 * id.
	 */
	private void bindListener() {
		iv_xuexiaoquan.setOnClickListener(this);
		iv_jiatingzuoye.setOnClickListener(this);
		iv_biaoxian.setOnClickListener(this);
		iv_chengji.setOnClickListener(this);
		iv_kechengbiao.setOnClickListener(this);
		iv_tongzhi.setOnClickListener(this);
		iv_bufen.setOnClickListener(this);
		iv_banjitoupiao.setOnClickListener(this);
		iv_banjianpai.setOnClickListener(this);
		iv_banjixiangce.setOnClickListener(this);
		iv_banjiquan.setOnClickListener(this);
		iv_xuexiaotongzhi.setOnClickListener(this);
		iv_xiaoli.setOnClickListener(this);
		iv_zhizhouanpai.setOnClickListener(this);
		iv_tongshi.setOnClickListener(this);
		iv_jiaoyu.setOnClickListener(this);
		iv_wodeershou.setOnClickListener(this);
		iv_bang.setOnClickListener(this);
		iv_qixiangguanhuai.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The matching case fills in the target; a gated tile whose checkClass returns true leaves
		// the method before startActivity.
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.iv_xuexiaoquan:// 学校圈
			intent.setClass(getActivity(), XuexiaoquanActivity.class);
			break;
		case R.id.iv_jiatingzuoye:// 家庭作业
			if (checkClass()) {
				return;
			}
			intent.setClass(getActivity(), MessageActivity.class);
			// MessageActivity picks its channel from userId. Homework passes an empty name, while
			// daily performance passes a title plus hidden=true.
			intent.putExtra("userId", "jxthomework");
			intent.putExtra("name", "");
			break;
		case R.id.iv_biaoxian:// 日常表现
			if (checkClass()) {
				return;
			}
			intent.setClass(getActivity(), MessageActivity.class);
			intent.putExtra("userId", "jxtdailyPerformance");
			intent.putExtra("name", "日常表现");
			intent.putExtra("hidden", true);
			break;
		case R.id.iv_kechengbiao:// 课程表
			if (checkClass()) {
				return;
			}
			intent.setClass(getActivity(), KechengbiaoActivity.class);
			break;
		case R.id.iv_tongzhi:// 班级通知
			if (checkClass()) {
				return;
			}
			intent.setClass(getActivity(), MessageActivity.class);
			intent.putExtra("userId", "jxtclassNotice");
			intent.putExtra("name", "");
			break;
		case R.id.iv_bufen:// 部分消息
			if (checkClass()) {
				return;
			}
			intent.setClass(getActivity(), PartMessageActivity .class);
			break;
		case R.id.iv_chengji:// 检测成绩
			if (checkClass()) {
				return;
			}
			intent.setClass(getActivity(), XuanzekaoshiActivity.class);
			break;
		case R.id.iv_xuexiaotongzhi:// 学校通知
			// Unlike the other message tiles, school notices open ChatActivity and skip
			// checkClass.
			intent.setClass(getActivity(), ChatActivity.class);
			intent.putExtra("userId", "jxtschoolNotice");
			intent.putExtra("name", "学校通知");
			intent.putExtra("hidden", true);
			break;
		case R.id.iv_banjianpai:// 班级安排
			if (checkClass()) {
				return;
			}
			intent.setClass(getActivity(), AnpaiActivity.class);
			break;
		case R.id.iv_xiangce:// 班级相册
			if (checkClass()) {
				return;
			}
			intent.setClass(getActivity(), XiangceActivity.class);
			break;
		case R.id.iv_banjiquan:// 班级圈
			if (checkClass()) {
				return;
			}
			intent.setClass(getActivity(), BanjiquanActivity.class);
			break;
		case R.id.iv_toupiao:// 投票
			if (checkClass()) {
				return;
			}
			intent.setClass(getActivity(), ToupiaoActivity.class);
			break;
		// The seven tiles from here down, like iv_xuexiaoquan and iv_xuexiaotongzhi above, open
		// without calling checkClass.
		case R.id.iv_bang:// 家长榜
			intent.setClass(getActivity(), JiazhangbangActivity.class);
			break;
		case R.id.iv_jiaoyu:// 教育频道
			intent.setClass(getActivity(), JiaoyuActivity.class);
			break;
		case R.id.iv_qixiangguanhuai:// 气象关怀
			intent.setClass(getActivity(), QixiangActivity.class);
			break;
		// This tile opens ErshouActivity.
		case R.id.iv_ershou:// 我的二手
			intent.setClass(getActivity(), ErshouActivity.class);
			break;
		case R.id.iv_tongshi:// 同事通讯
			intent.setClass(getActivity(), TongshiActivity.class);
			break;
		case R.id.iv_xiaoli:// 校历
			intent.setClass(getActivity(), XiaoliActivity.class);
			break;
		case R.id.iv_zhizhouanpai:// 值周安排
			intent.setClass(getActivity(), ZhizhouanpaiActivity.class);
			break;
		default:
			break;
		}
		startActivity(intent);
	}

	public void updateUnread() {
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Shared by every checkClass prompt; its button only closes the dialog.
	 */
	private View.OnClickListener dismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialogActivity.dismiss();
		}
	};
	
	/**
	 * 检测版块，未关联班级时弹出提示
	 * @return 未关联班级时返回true
	 */
	private boolean checkClass() {
		// TextUtils.isEmpty treats both null and "" as no linked class.
		if (TextUtils.isEmpty(gcsource)) {
			dialogActivity.setText("系统提示", "尊敬的老师您好，您当前未关联班级无法操作该版块！", "我知道了");
			dialogActivity.setListener(dismissListener);
	        // Shown centred with zero offsets, using the class-album tile as the anchor view.
	        dialogActivity.showAtLocation(iv_banjixiangce,Gravity.CENTER,0,0);
	        return true;
		}
		return false;
	}
}
