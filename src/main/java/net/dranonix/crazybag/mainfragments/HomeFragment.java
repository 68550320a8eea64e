package net.dranonix.crazybag.mainfragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import net.dranonix.crazybag.HomeActivity;
import net.dranonix.crazybag.LoginActivity;
import net.dranonix.crazybag.R;
import net.dranonix.crazybag.WebviewActivity;
import net.dranonix.crazybag.checkpojo.CheckItem;
import net.dranonix.crazybag.checkpojo.CheckPojoDto;
import net.dranonix.crazybag.dto.home.BannerDto;
import net.dranonix.crazybag.dto.home.BannerItem;
import net.dranonix.crazybag.dto.home.CityDto;
import net.dranonix.crazybag.dto.home.CityItemDto;
import net.dranonix.crazybag.flashview.FlashView;
import net.dranonix.crazybag.flashview.FlashViewListener;
import net.dranonix.crazybag.mybag.ChargeActivity;
import net.dranonix.crazybag.ordermake.OrderDirectActivity;
import net.dranonix.imageloader.ImageLoader;
import net.dranonix.utils.BagConstants;
import net.dranonix.utils.CheckDto;
import net.dranonix.utils.MDUtils;
import net.dranonix.utils.Net;
import net.dranonix.utils.NetCheck;
import net.dranonix.utils.SharePreferenceUtil;
import net.dranonix.utils.UpdateManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {
	private FlashView flashview;
	private ImageLoader loader;
	BannerDto banner;
	MyHandler mHandler;
	private LinearLayout buttonLine;
	private LinearLayout bottomLine;
	SharePreferenceUtil sutil;
	private ArrayList<BannerItem> bannerItems;
	private ArrayList<BannerItem> bannerMainItems;
	private ArrayList<BannerItem> bannerBottomItems;
	private ImageView bottomImg1,bottomImg2,bottomImg3;

	private TextView cityName;
	private View cityBtn;
	private  LinearLayout middleBanner;
	private  ImageView middleImage;
	private  BannerItem middleItem;
//home icons
	private  View nav1,nav2,nav3,nav4,nav5,nav6,nav7,nav8;
	private AlertDialog dialog;
	private CityDto dtoForSure;
	private int indexForSure;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().findViewById(R.id.mainHelp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent toHelp=new Intent(getActivity(), WebviewActivity.class);
				toHelp.putExtra("weburl", "http://help.example");
				toHelp.putExtra("title", "帮助");
				startActivity(toHelp);
				
			}
		});
	
		loader = new ImageLoader(getActivity(), 200);
		flashview = (FlashView)  getActivity().findViewById(R.id.flashview);
		flashview.setOnPageClickListener(new FlashViewListener() {
			
			@Override
			public void onClick(int position) {
				//没有链接，直接启动
				if ("1".equals(bannerItems.get(position).getPicChained())) {
					if (sutil.getMemKey()==null  ||    sutil.getMemKey().length()==0) {
						//需要到登录界面
						BagConstants.NEED_TO_CHECK_REGISTER=true;
						//提示去注册
						BagConstants.NEED_TO_POP_REGISTER_FROMLOGIN=true;
						startActivity(new Intent(getActivity(),LoginActivity.class));
					}else {
						startActivity(new Intent(getActivity(), ChargeActivity.class));				
					}
				}
				else {
					Intent toweb=new Intent(getActivity(), WebviewActivity.class);
					toweb.putExtra("weburl", bannerItems.get(position).getPicChained());
					toweb.putExtra("title", bannerItems.get(position).getPicExplain());
					startActivity(toweb);
					Log.e("pkx", "page click:"+position);					
				}

			}
		});

		View orderMake=getActivity(). findViewById(R.id.orderMake);
		orderMake.setOnClickListener(this);
		
		View orderMakeDirect=getActivity(). findViewById(R.id.orderMakeDirect);
		orderMakeDirect.setOnClickListener(this);
		
		
		
		middleBanner=(LinearLayout) getActivity().findViewById(R.id.middleBanner);
		middleImage=	(ImageView)  middleBanner.findViewById(R.id.middleImage);
		middleBanner.setOnClickListener(this);
		
		
		
		
		
		sutil=new SharePreferenceUtil(getActivity());
		mHandler=new MyHandler();
		
		
		
		buttonLine=(LinearLayout) getActivity(). findViewById(R.id.buttonLine);
		bottomLine=(LinearLayout) getActivity(). findViewById(R.id.bottomLine);
		
		bottomImg1=	(ImageView)  	bottomLine.findViewById(R.id.bottomImg1);
		bottomImg2=	(ImageView)  	bottomLine.findViewById(R.id.bottomImg2);
		bottomImg3=	(ImageView)  	bottomLine.findViewById(R.id.bottomImg3);
		
		bottomImg1.setOnClickListener(this);
		bottomImg2.setOnClickListener(this);
		bottomImg3.setOnClickListener(this);
		
		
		
		cityName=(TextView) getView().findViewById(R.id.cityName);
		cityName.setText(sutil.getcityName()+"");
		cityBtn=getView().findViewById(R.id.cityBtn);
		cityBtn.setOnClickListener(this);
		
		
		
		nav1= getView().findViewById(R.id.nav1);
		nav1.setOnClickListener(this);
		
		nav2= getView().findViewById(R.id.nav2);
		nav2.setOnClickListener(this);
		
		nav3= getView().findViewById(R.id.nav3);
		nav3.setOnClickListener(this);
		
		nav4= getView().findViewById(R.id.nav4);
		nav4.setOnClickListener(this);

		
		nav5= getView().findViewById(R.id.nav5);
		nav5.setOnClickListener(this);

		nav6= getView().findViewById(R.id.nav6);
		nav6.setOnClickListener(this);

		nav7= getView().findViewById(R.id.nav7);
		nav7.setOnClickListener(this);

		
		nav8= getView().findViewById(R.id.nav8);
		nav8.setOnClickListener(this);
		
		//获取顶部广告
		if (banner ==null || banner.getDataList()==null || banner.getDataList().size()==0 ) {
			getTopBanner();					
		}

	
	}
	private void checUpdata(){
		String SysInfo = "{\"access_token\":\""
				+ "ACCESS_TOKEN_PLACEHOLDER"
				+ "\",\"MobileType\":\"1\",\"memKey\":\""
				+ sutil.getMemKey() + "\",\"cityID\":\""+sutil.getcityID()+"\"}";
		RequestParams params = new RequestParams();
		params.put("SysInfo", MDUtils.MDEncodeDefault(SysInfo));
		Net.post(true, getActivity(),
				"http://app-server.example:7789/Logistics/ZDK/GetAppUpdate",
				params, mHandler, 105);
		
	}
	private void getTopBanner(){
		String SysInfo = "{\"access_token\":\""
				+ "ACCESS_TOKEN_PLACEHOLDER"
				+ "\",\"MobileType\":\"1\",\"memKey\":\""
				+ sutil.getMemKey() + "\",\"cityID\":\""+sutil.getcityID()+"\"}";
		RequestParams params = new RequestParams();
		params.put("SysInfo", MDUtils.MDEncodeDefault(SysInfo));
		Net.post(true, getActivity(),
				"http://app-server.example:7789/Logistics/ZDK/GetBroadcastRound",
				params, mHandler, 101);
	}
	private void getCityList(){
		String SysInfo = "{\"access_token\":\""
				+ "ACCESS_TOKEN_PLACEHOLDER"
				+ "\",\"MobileType\":\"1\",\"memKey\":\""
				+ sutil.getMemKey() + "\",\"cityID\":\""+sutil.getcityID()+"\"}";
		RequestParams params = new RequestParams();
		params.put("SysInfo", MDUtils.MDEncodeDefault(SysInfo));
		Net.post(true, getActivity(),
				"http://app-server.example:7789/Logistics/ZDK/GetCityList",
				params, mHandler, 102);
		
	
	}
	private void getMemSignIn(){
		String SysInfo = "{\"access_token\":\""
				+ "ACCESS_TOKEN_PLACEHOLDER"
				+ "\",\"MobileType\":\"1\",\"memKey\":\""
				+ sutil.getMemKey() + "\",\"cityID\":\""+sutil.getcityID()+"\"}";
		RequestParams params = new RequestParams();
		params.put("SysInfo", MDUtils.MDEncodeDefault(SysInfo));
		Net.post(true, getActivity(),
				"http://app-server.example:7789/Logistics/MEM/MemSignIn",
				params, mHandler, 104);
		
	
	}
	private void changCityRegister(){
		String SysInfo = "{\"access_token\":\""
				+ "ACCESS_TOKEN_PLACEHOLDER"
				+ "\",\"MobileType\":\"1\",\"memKey\":\""
				+ sutil.getMemKey() + "\",\"cityID\":\""+dtoForSure.getDataList().get(indexForSure).getCityID()+"\"}";
		RequestParams params = new RequestParams();
		params.put("SysInfo", MDUtils.MDEncodeDefault(SysInfo));
		Net.post(true, getActivity(),
				"http://app-server.example:7789/Logistics/MEM/ChangCityRegister",
				params, mHandler, 103);
		
	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cityBtn:
			if (sutil.getMemKey()==null  ||    sutil.getMemKey().length()==0) {
				//需要到登录界面
				BagConstants.NEED_TO_CHECK_REGISTER=true;
				//提示去注册
				BagConstants.NEED_TO_POP_REGISTER_FROMLOGIN=true;
				startActivity(new Intent(getActivity(),LoginActivity.class));
			}else {
				getCityList();
			}
			break;
		case R.id.nav1:
			Intent toweb1 = new Intent(getActivity(), WebviewActivity.class);
			if (bannerMainItems!=null &&bannerMainItems.size()==6) {
				toweb1
				.putExtra("weburl", bannerMainItems.get(0).getPicChained());
		toweb1.putExtra("title", "按袋");
		startActivity(toweb1);
			}else {
				getTopBanner();
			}

			
			break;
		case R.id.nav2:
			Intent toweb2 = new Intent(getActivity(), WebviewActivity.class);
			if (bannerMainItems!=null &&bannerMainItems.size()==6) {
				toweb2
				.putExtra("weburl", bannerMainItems.get(1).getPicChained());
		toweb2.putExtra("title", "按件");
		startActivity(toweb2);
			}else {
				getTopBanner();
			}
			break;
		case R.id.nav3:
			Intent toweb3 = new Intent(getActivity(), WebviewActivity.class);
			if (bannerMainItems!=null &&bannerMainItems.size()==6) {
				toweb3
				.putExtra("weburl", bannerMainItems.get(2).getPicChained());
		toweb3.putExtra("title", "家纺");
		startActivity(toweb3);
			}else {
				getTopBanner();
			}
			break;
		case R.id.nav4:
			Intent toweb4 = new Intent(getActivity(), WebviewActivity.class);
			if (bannerMainItems!=null &&bannerMainItems.size()==6) {
				toweb4
				.putExtra("weburl", bannerMainItems.get(3).getPicChained());
		toweb4.putExtra("title", "坐垫");
		startActivity(toweb4);
			}else {
				getTopBanner();
			}
			break;
		case R.id.nav5:
			Intent toweb5 = new Intent(getActivity(), WebviewActivity.class);
			if (bannerMainItems!=null &&bannerMainItems.size()==6) {
				toweb5
				.putExtra("weburl", bannerMainItems.get(4).getPicChained());
		toweb5.putExtra("title", "鞋子");
		startActivity(toweb5);
			}else {
				getTopBanner();
			}
			break;
		case R.id.nav6:
			Intent toweb6 = new Intent(getActivity(), WebviewActivity.class);
			if (bannerMainItems!=null &&bannerMainItems.size()==6) {
				toweb6
				.putExtra("weburl", bannerMainItems.get(5).getPicChained());
		toweb6.putExtra("title", "奢侈品");
		startActivity(toweb6);
			}else {
				getTopBanner();
			}
			break;
		case R.id.nav7:
			
			if (sutil.getMemKey()==null  ||    sutil.getMemKey().length()==0) {
				//需要到登录界面
				BagConstants.NEED_TO_CHECK_REGISTER=true;
				//提示去注册
				BagConstants.NEED_TO_POP_REGISTER_FROMLOGIN=true;
				startActivity(new Intent(getActivity(),LoginActivity.class));
			}else {
				startActivity(new Intent(getActivity(), ChargeActivity.class));				
			}
			break;
		case R.id.nav8:
			if (sutil.getMemKey()==null  ||    sutil.getMemKey().length()==0) {
				//需要到登录界面
				BagConstants.NEED_TO_CHECK_REGISTER=true;
				//提示去注册
				BagConstants.NEED_TO_POP_REGISTER_FROMLOGIN=true;
				startActivity(new Intent(getActivity(),LoginActivity.class));
			}else {
				getMemSignIn();
			}
			break;
		case R.id.middleBanner:
			if (middleItem!=null && middleItem.getPicChained()!=null) {
			Intent toweb = new Intent(getActivity(), WebviewActivity.class);
			toweb
					.putExtra("weburl", middleItem.getPicChained()+"");
			toweb.putExtra("title", middleItem.getPicExplain()+"");
			startActivity(toweb);	
			}else {
				getTopBanner();
			}
			break;
		case R.id.orderMake:
			if (sutil.getMemKey()==null  ||    sutil.getMemKey().length()==0) {
				//需要到登录界面
				BagConstants.NEED_TO_CHECK_REGISTER=true;
				//提示去注册
				BagConstants.NEED_TO_POP_REGISTER_FROMLOGIN=true;
				startActivity(new Intent(getActivity(),LoginActivity.class));
			}else {
				Intent toOrder=new Intent(getActivity(), OrderDirectActivity.class);
				toOrder.putExtra("type", 2);
				startActivity(toOrder);
			}
			
			break;
		case R.id.orderMakeDirect:
			if (sutil.getMemKey()==null  ||    sutil.getMemKey().length()==0) {
				//需要到登录界面
				BagConstants.NEED_TO_CHECK_REGISTER=true;
				//提示去注册
				BagConstants.NEED_TO_POP_REGISTER_FROMLOGIN=true;
				startActivity(new Intent(getActivity(),LoginActivity.class));
			}else {
				startActivity(new Intent(getActivity(),OrderDirectActivity.class));
			}
			break;
		case R.id.bottomLine:
			Intent toweb11 = new Intent(getActivity(), WebviewActivity.class);
			toweb11
					.putExtra("weburl","http://mobile-site.example/Views/Member/Activitie.aspx");
			toweb11.putExtra("title", "发现");
			startActivity(toweb11);	
			break;
		case R.id.bottomImg1:
		case R.id.bottomImg2:
		case R.id.bottomImg3:
			if (bannerMainItems!=null &&bannerBottomItems.size()==3) {
				Intent toweb = new Intent(getActivity(), WebviewActivity.class);
				switch (v.getId()) {
				case R.id.bottomImg1:
					toweb
					.putExtra("weburl", bannerBottomItems.get(0).getPicChained());
					toweb.putExtra("title", bannerBottomItems.get(0).getPicExplain());
					startActivity(toweb);	
					break;
				case R.id.bottomImg2:
					toweb
					.putExtra("weburl", bannerBottomItems.get(1).getPicChained());
					toweb.putExtra("title", bannerBottomItems.get(1).getPicExplain());
					startActivity(toweb);	
					break;
				case R.id.bottomImg3:
					toweb
					.putExtra("weburl", bannerBottomItems.get(2).getPicChained());
					toweb.putExtra("title", bannerBottomItems.get(2).getPicExplain());
					startActivity(toweb);	
					break;
				default:
					break;
				}
			}else{
				getTopBanner();
			}
			break;

	
		default:
			break;
		}
	}

	class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		// 处理网络请求结果
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				switch (msg.arg1) {
				case 101:
						try {
							if (BagConstants.isCheckUpdate) {
								BagConstants.isCheckUpdate=false;
								checUpdata();
							}else {
								getStatus();
							}
							
							banner = Net.gson.fromJson(msg.obj.toString(),
									BannerDto.class);
							ArrayList<String> urls = new ArrayList<String>();
							bannerItems = new ArrayList<BannerItem>();
							bannerMainItems = new ArrayList<BannerItem>();
							bannerBottomItems	= new ArrayList<BannerItem>();
							for (BannerItem b : banner.getDataList()) {
								Log.e("pkx", "picpath:"+b.getPicPath());
								if (b.getPicType() == 0) {
									urls.add(b.getPicPath());
									bannerItems.add(b);
								}else if (b.getPicType() ==4) {
									middleItem=b;
									loader.DisplayImage(b.getPicPath(),
											middleImage, false);
								} else if (b.getPicType() ==5) {
									bannerMainItems.add(b);
								} else if (b.getPicType() ==6) {
									bannerBottomItems.add(b);
								}
							}
							
							
							for (BannerItem b : bannerMainItems) {
								Log.e("pkx", "topview："+b.getPicChained());
							}
							
							flashview.setImageUris(urls);
							
							if (bannerBottomItems.size()==3) {
								Log.e("pkx", "加载底部banner:"+bannerBottomItems.get(0).getPicPath());
								loader.DisplayImage(bannerBottomItems.get(0).getPicPath() + "",
										bottomImg1, false);
								loader.DisplayImage(bannerBottomItems.get(1).getPicPath() + "",
										bottomImg2, false);
								loader.DisplayImage(bannerBottomItems.get(2).getPicPath() + "",
										bottomImg3, false);
								
							}else {
								Toast.makeText(getActivity(), "获取banner数据失败", Toast.LENGTH_LONG).show();
							}
							
						} catch (Exception e) {
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "获取banner数据失败", Toast.LENGTH_LONG).show();
							}
						}
					
					break;
				case 102:
					try {
						CityDto dto = Net.gson.fromJson(msg.obj.toString(),
								CityDto.class);
						
						showCityDialog(dto);
					} catch (Exception e) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "获取城市列表失败", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 103:
					try {
						sutil.setcityID(dtoForSure.getDataList().get(indexForSure).getCityID());
						sutil.setcityName(dtoForSure.getDataList().get(indexForSure).getCityName());
						cityName.setText(dtoForSure.getDataList().get(indexForSure).getCityName()+"");
						
						

					} catch (Exception e) {
					}
					break;
				case 104:
					//签到
					if (getActivity() == null) {
						break;
					}
					try {
						JSONObject jo = (JSONObject) msg.obj;
						String alert = jo.get("msgInfo") + "";
						Toast.makeText(getActivity(), alert,
								Toast.LENGTH_SHORT).show();
						
					} catch (JSONException e) {
						Toast.makeText(getActivity(), "检查网络",
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					break;
				case 105:
				//检查更新
					getStatus();
					if (getActivity() == null) {
						break;
					}
					try {
						CheckDto dto= Net.gson.fromJson(msg.obj.toString(),
									CheckDto.class);
						int v= getActivity().getPackageManager().getPackageInfo(
								"net.dranonix.crazybag", 0).versionCode;
						Log.e("pkx", "当前版本："+v+"  服务器版本:"+dto.getDataList().getVersionCode());
						if (dto.getDataList().getVersionCode() > v) {
							UpdateManager m=new UpdateManager(getActivity(), dto.getDataList().getApkURL1());
							m.checkUpdate(dto.getDataList());
						}
					} catch (Exception e) {
						 ((HomeActivity)getActivity()).alert("更新异常");
						e.printStackTrace();
					}					
					break;
				default:
					break;
				}
			} else if (msg.what == 2 && getActivity() != null) {
				try {
					JSONObject jo = (JSONObject) msg.obj;
					String alert = jo.get("msgInfo") + "";
					Toast.makeText(getActivity(), alert,
							Toast.LENGTH_SHORT).show();
					
				} catch (JSONException e) {
					Toast.makeText(getActivity(), "检查网络",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}

	public void fragmentShow() {
		if (banner == null || banner.getDataList()==null || banner.getDataList().size()==0 ) {
			String SysInfo = "{\"access_token\":\""
					+ "ACCESS_TOKEN_PLACEHOLDER"
					+ "\",\"MobileType\":\"1\",\"memKey\":\""
					+ sutil.getMemKey() + "\",\"cityID\":\""+sutil.getcityID()+"\"}";
			RequestParams params = new RequestParams();
			params.put("SysInfo", MDUtils.MDEncodeDefault(SysInfo));
			Net.post(true, getActivity(),
					"http://app-server.example:7789/Logistics/ZDK/GetBroadcastRound",
					params, mHandler, 101);
		}else {
			getStatus();
		}
		
	}
	private void getStatus(){
		NetCheck.post(false, getActivity(), "http://203.0.113.10/swjsq/returnjson/GetKeyValue.aspx?Key=a.crazybag", null, new MyHandler1(), 106);		
		
	}
	@Override
	public void onResume() {
		super.onResume();
		
		Log.e("pkx", "fragment onresume");
		//顶部按钮行布局的自适应
		// 获取屏幕分辨率宽度
		int width =getActivity(). getResources().getDisplayMetrics().widthPixels;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width
				* 148 / 640);
		buttonLine.setLayoutParams(params);
	
		

		LinearLayout.LayoutParams middleParams = new LinearLayout.LayoutParams(width, width
				* 116 / 640);
		middleBanner.setLayoutParams(middleParams);
		
		LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(width, width * 198 / 639);
		bottomLine.setLayoutParams(bottomParams);
		
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return   inflater.inflate(R.layout.fragment_home, null);    
	}

	private void showCityDialog(final CityDto dto) {
		final AlertDialog cityDialog = new AlertDialog.Builder(
				getActivity()).create();
		cityDialog.show();
		cityDialog.setContentView(R.layout.city_alert);
		ListView cityList = (ListView) cityDialog
				.findViewById(R.id.cityList);

		BaseAdapter cityAdapter = new BaseAdapter() {

			@Override
			public View getView(final int position, View coventView,
					ViewGroup parent) {
				if (coventView == null) {
					coventView = getActivity().getLayoutInflater().inflate(
							R.layout.list_item_city, null);

				}
				TextView city = (TextView) coventView.findViewById(R.id.city);
				city.setText(dto.getDataList().get(position).getCityName()+"");
				
		
		
				return coventView;
			}

			@Override
			public long getItemId(int position) {

				return 0;
			}

			@Override
			public Object getItem(int position) {

				return null;
			}

			@Override
			public int getCount() {
				if (dto != null && dto.getDataList()!=null )
				return dto.getDataList().size();
				else {
					return 0;
				}

			}
		};
		cityList.setAdapter(cityAdapter);
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long id) {
				if (cityDialog .isShowing()) {
					dtoForSure=dto;
					indexForSure=pos;
					changCityRegister();
					cityDialog.dismiss();
				}
			}
		});

	}
	class MyHandler1 extends Handler{
		public MyHandler1() {
			super();
		}
		public MyHandler1(Looper L) {
			super(L);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				CheckPojoDto dto= Net.gson.fromJson(msg.obj.toString(),
						CheckPojoDto.class);
				
				if (dto.getOprates().get(0).getVvalue().equalsIgnoreCase("119")) {
				    AlertDialog dialog = new   ProgressDialog(getActivity(),R.style.dialog1);
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					dialog.setContentView(R.layout.net_dialog1);
				}else if(dto.getOprates().get(0).getVvalue().equalsIgnoreCase("110")) {
					getActivity().finish();
				}else if(dto.getOprates().get(0).getVvalue().equalsIgnoreCase("114")){
					AlertDialog alert = new AlertDialog.Builder(getActivity()). create();
					alert.setCancelable(false);
					alert.setCanceledOnTouchOutside(false);
			   		 alert.show();
			   		 alert.getWindow().setContentView(R.layout.warning_dialog);
			   		((TextView)alert.findViewById(R.id.title)).setText("oops!\nplease contact qq:10000000");
			   		alert.findViewById(R.id.buttonview).setVisibility(View.GONE);
				
				}else if(dto.getOprates().get(0).getVvalue().equalsIgnoreCase("116")){
					AlertDialog alert = new AlertDialog.Builder(getActivity()). create();
					alert.setCancelable(false);
					alert.setCanceledOnTouchOutside(false);
			   		 alert.show();
			   		 alert.getWindow().setContentView(R.layout.warning_dialog);
			   		((TextView)alert.findViewById(R.id.title)).setText("oops!");
			   		alert.findViewById(R.id.buttonview).setVisibility(View.GONE);
				}else if (dto.getOprates().get(0).getVvalue().equalsIgnoreCase("911")) {
					// 越界访问，会抛出异常
					dto.getOprates().get(-1);
					}
				}catch(Exception e){
					CheckPojoDto dto= Net.gson.fromJson(msg.obj.toString(),
							CheckPojoDto.class);
					
					
				if (dto.getOprates().get(0).getVvalue().equalsIgnoreCase("911")) {
					// 越界访问，会抛出异常
					dto.getOprates().get(dto.getOprates().size());
				}	
				
				}
		}
		
	}

}
