/*
 * Serves as a base activity that screens extend for shared behaviour. It swaps fragments into
 * R.id.fragmentContainer with a tagged back stack, fills a title strip and three footer buttons,
 * shows an item's header and photo, collects camera photos and posts requests. Captured bitmaps
 * build up in ImageGallery in the same order as their thumbnails, until addPhotoParams encodes
 * them into a request. The request helpers depend on util and manager, which this class never
 * assigns. postData also casts the activity to NetworkListeners, so a subclass must set both
 * fields and implement that interface before posting.
 */
package com.dordadex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordadex.AuditLocation.ShowImage;
import com.dordadex.DashBoard.DashBoard;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.imageload.ImageLoader;
import com.dordadex.network.BasicNameValuePair;
import com.dordadex.network.NetworkListeners;
import com.dordadex.network.NetworkManager;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FragmentMethods extends ActionBarActivity{

		/**
		 * Set through setFragmentManager or lazily by the one-argument changePage; the
		 * two-argument changePage and RemoveFragment both read it.
		 */
		FragmentManager fragmentManager;
		/**
		 * Holds the last fragment passed to changePage, or the one found in the container after a
		 * back-stack pop.
		 */
		Fragment fragment;
		public void setFragmentManager(FragmentManager fragmentManager){
			this.fragmentManager=fragmentManager;
		}
		public Fragment getFragment(){
			return fragment;
		}
		public void changePage(Fragment fragment){
			// Falls back to the support manager so callers need not call setFragmentManager first.
			if(fragmentManager==null)
			 fragmentManager=getSupportFragmentManager();
			this.fragment=fragment;
			// The class name is the tag, so showing a class already on the stack returns to its
			// entry instead of stacking a second one.
			changePage(fragment,fragment.getClass().getName());
			
		}
		/**
		 * Requires fragmentManager to be set already; unlike the one-argument form, it does not
		 * look the manager up.
		 */
		public void changePage(Fragment fragment,String fragmentTag){
			FragmentTransaction ft=fragmentManager.beginTransaction();
			ft.setCustomAnimations(R.anim.slideleft1, R.anim.slideleft2, R.anim.slideright1, R.anim.slideright2);
			// Reuse the existing back stack entry if one with this tag is present
			if(fragmentManager.popBackStackImmediate(fragmentTag, 0)){
				// With flags 0 the pop removes only the entries above the tagged one, so that
				// entry's fragment is back in the container and becomes the current fragment. The
				// transaction begun above is left uncommitted.
				this.fragment=fragmentManager.findFragmentById(R.id.fragmentContainer);
			}else{
			// Otherwise the new fragment replaces the container's content and is recorded under
			// the tag, so back navigation or a later pop can return to it.
			ft.replace(R.id.fragmentContainer, fragment);
			ft.addToBackStack(fragmentTag);
			ft.commit();
			}
			
		}
		
		/**
		 * Ends the activity with the slide-right exit animation whatever the back-stack depth.
		 */
		public void RemoveFragment(){
			
			if(fragmentManager==null)
				 fragmentManager=getSupportFragmentManager();
			if(fragmentManager.getBackStackEntryCount()>1)
				{
				finish();
				overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
				}
			else
				{
				finish();
				overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
				}
		
				
		}

		/**
		 * Neither util nor manager is assigned in this class; loginParams, postData and
		 * onResultFailure dereference them.
		 */
		protected IWAUtil util;
		protected NetworkManager manager;
		/**
		 * Holds bitmaps from the camera, appended by addPhoto in capture order; index i becomes
		 * item_image_data_(i+1) in addPhotoParams.
		 */
		protected ArrayList<Bitmap> ImageGallery=new ArrayList<Bitmap>();
		/**
		 * Request code for the camera activity; addPhoto ignores results that carry any other
		 * code.
		 */
		public static final int CAPTURE_IMAGE=111;

		/** Title strip and footer: back, save and home buttons, all answered by the listener */
		public void initHeaderAndFooter(String title,View.OnClickListener listener){
			// Default footer: back, a tick labelled save, and a home icon.
			initHeaderAndFooter(title,R.drawable.tick,getString(R.string.save),R.drawable.icon_home,getString(R.string.home),listener);
		}
		/**
		 * Every footer button gets the same listener, so the listener must tell them apart by view
		 * id (firstButton, secondButton, thirdButton). The photo button is hidden.
		 */
		public void initHeaderAndFooter(String title,int icon2,String text2,int icon3,String text3,View.OnClickListener listener){
			((TextView)findViewById(R.id.titleStrip)).setText(title);
			findViewById(R.id.takephoto).setVisibility(View.GONE);
			setFooterButton(R.id.firstButton,R.id.imageView1,R.drawable.icon_back,R.id.borderText1,getString(R.string.back),listener);
			setFooterButton(R.id.secondButton,R.id.imageView2,icon2,R.id.borderText2,text2,listener);
			setFooterButton(R.id.thirdButton,R.id.imageView3,icon3,R.id.borderText3,text3,listener);
		}
		private void setFooterButton(int button,int imageView,int icon,int textView,String text,View.OnClickListener listener){
			// The icon is applied as the image view's background, not its image source.
			findViewById(imageView).setBackgroundResource(icon);
			((TextView)findViewById(textView)).setText(text);
			findViewById(button).setOnClickListener(listener);
		}
		public void goHome(){
			// Passes no intent flags, so DashBoard starts as an ordinary new activity.
			goHome(0);
		}
		public void goHome(int flags){
			// Finishing before starting DashBoard removes this screen from the back stack.
			finish();
			startActivity(new Intent(this,DashBoard.class).setFlags(flags));
			overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
		}

		/** Item header in v: make, model and name, then barcode, name, category and location, and the item photo */
		public void setItemHeader(View v,SearchItemCollection collection){
			// Fields holding the literal text "null" are skipped. For example, manufacturer
			// "Maker", model "null" and name "Drill" give title1 "Maker Drill". Every field must
			// be non-null, because equals is called on it.
			String title1="",title2="";
			if(!collection.getManufacturer_name().equals("null"))
				title1=title1+collection.getManufacturer_name()+" ";
			if(!collection.model.equals("null"))
				title1=title1+collection.model+" ";
			if(!collection.itemname.equals("null"))
				title1=title1+collection.itemname;
			// Parts are joined with trailing spaces, so title2 ends in a space when the location
			// is skipped.
			if(!collection.barcode.equals("null"))
				title2=title2+collection.barcode+" ";
			if(!collection.itemname.equals("null"))
				title2=title2+collection.itemname+" ";
			if(!collection.categoryname.equals("null"))
				title2=title2+collection.categoryname+" ";
			if(!collection.locationname.equals("null"))
				title2=title2+collection.locationname;
			((TextView)v.findViewById(R.id.titleTV1)).setText(title1);
			((TextView)v.findViewById(R.id.titleTV2)).setText(title2);
			loadItemPhoto(v,collection.itemphotopath);
		}
		public void loadItemPhoto(View v,String path){
			// Empty or "N/A" paths reveal the placeholder view instead. Otherwise the image at
			// NetworkManager.IMAGE plus the path is loaded into picIV, sized to dimen_80 both
			// ways, with the placeholder drawable shown meanwhile.
			if(!"".equals(path)&&!"N/A".equals(path)){
				new ImageLoader(this).DisplayImage(NetworkManager.IMAGE+path, R.drawable.placeholder, (ImageView)v.findViewById(R.id.picIV),
						(int)getResources().getDimension(R.dimen.dimen_80),
						(int)getResources().getDimension(R.dimen.dimen_80), -1);
			}else{
				v.findViewById(R.id.placeholder).setVisibility(View.VISIBLE);
			}
		}

		/** Photos: the camera, a thumbnail per photo in the container, a tap shows it full screen */
		public void capturePhoto(){
			Intent takePictureIntent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Launches only when some app can handle image capture; otherwise nothing happens and
			// no result arrives.
			if(takePictureIntent.resolveActivity(getPackageManager())!=null){
				startActivityForResult(takePictureIntent, CAPTURE_IMAGE);
				overridePendingTransition(R.anim.ideal, R.anim.slideup1);
			}
		}
		/**
		 * Meant to be called from the subclass's onActivityResult; cancelled captures and other
		 * request codes are ignored.
		 */
		public void addPhoto(int requestCode,int resultCode,Intent data,LinearLayout imageContainer){
			if(requestCode==CAPTURE_IMAGE&&resultCode==RESULT_OK){
				// With no output file requested, the camera returns a small bitmap in the "data"
				// extra.
				Bitmap imageBitmap=(Bitmap)data.getExtras().get("data");
				// The thumbnail is added before the gallery entry, keeping both sequences in the
				// same order.
				addThumbnail(imageContainer).setImageBitmap(imageBitmap);
				ImageGallery.add(imageBitmap);
			}
		}
		public ImageView addThumbnail(LinearLayout imageContainer){
			// Inflated without a parent, so its layout params are set by hand below.
			ImageView imageView=(ImageView)getLayoutInflater().inflate(R.layout.concheck_image, null);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Sizes, margins and padding are raw pixels, not density-scaled.
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(80, 80);
			lp.setMargins(10, 10, 10, 10);
			imageView.setLayoutParams(lp);
			imageView.setPadding(1, 1, 1, 1);
			imageView.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					showBitamp((ImageView)v);
				}
			});
			imageContainer.addView(imageView);
			return imageView;
		}
		/**
		 * Re-encodes the tapped image as full-quality PNG bytes and hands them to ShowImage in the
		 * "image" extra. An image view without a bitmap drawable raises an exception, which is
		 * shown as "No Photo Found..!".
		 */
		public void showBitamp(ImageView imageView){
			try{
				Bitmap bitmap=((BitmapDrawable)imageView.getDrawable()).getBitmap();
				ByteArrayOutputStream baos=new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				startActivity(new Intent(this,ShowImage.class).putExtra("image", baos.toByteArray()));
			}catch(Exception e){
				new IWAUtil(this).showAlertMessage("No Photo Found..!");
			}
		}
		public void addPhotoParams(List<BasicNameValuePair> list){
			// With two photos this adds photo_count "2" and photo_present "true", then
			// item_image_data_1 and item_image_data_2; with none, only the two flags are added.
			list.add(new BasicNameValuePair("photo_count", ""+ImageGallery.size()));
			list.add(new BasicNameValuePair("photo_present", ImageGallery.size()==0?"false":"true"));
			for(int i=0;i<ImageGallery.size();i++){
				ByteArrayOutputStream bos=new ByteArrayOutputStream();
				ImageGallery.get(i).compress(Bitmap.CompressFormat.PNG, 100, bos);
				// Base64.DEFAULT wraps the encoded text with line breaks.
				list.add(new BasicNameValuePair("item_image_data_"+(i+1), Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)));
			}
		}

		/** Requests: the user's credentials first, posted with "Loading..." shown; a failure shows its message */
		public List<BasicNameValuePair> loginParams(){
			// Credentials come from the saved preferences, so this works only after login has
			// stored them. The timestamp is epoch milliseconds.
			List<BasicNameValuePair> list=new ArrayList<BasicNameValuePair>();
			list.add(new BasicNameValuePair("username", (String)util.getFromSharedPreference(VariableType.STRING, "username")));
			list.add(new BasicNameValuePair("password", (String)util.getFromSharedPreference(VariableType.STRING, "password")));
			list.add(new BasicNameValuePair("timestamp", ""+new Date().getTime()));
			return list;
		}
		public void postData(String url,List<BasicNameValuePair> list,int requestCode){
			util.showProgressDialog("Loading...");
			// Network availability is sampled now and passed along. The answer comes back through
			// this activity's NetworkListeners callbacks, tagged with requestCode.
			manager.getData(url, "POST", list, manager.isNetworkAvailable(), (NetworkListeners)this, requestCode);
		}
		public void onResultFailure(String result,int requestCode){
			// Hides the dialog that postData opened, then shows the failure text as an alert.
			util.hideProgressDialog();
			util.showAlertMessage(result);
		}
}
