/*
 * Screen for adding one birthday contact to the local database through MyAdapter. The user types a
 * name and an optional phone number, picks a birthdate in a date picker that writes it onto the
 * button as MM/dd/yyyy, chooses gender and whether reminders are on, and may pick a picture that
 * an external app crops to 200x200. Saving checks the name, then the birthdate, then, when
 * reminders are on, that an alarm exists. It then draws a free random id, computes the birthday's
 * day of year for leap and common years, stores the row and the photo, and returns to BirthList.
 */
package selmelix.birthdayassistant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class AddNewContact extends Activity {
	EditText nname, ncontact;
	Button nsave, ncancel, nbirth, nchange;
	ImageView nimg;
	SQLiteDatabase sdb;
	String newName = null;
	Bitmap bMap = null;
	String extStorageDirectory = null;
	String contact_no = null;
	/**
	 * Placeholder only: the save handler always overwrites it with male or female before storing.
	 */
	String gender = "fffff";
	RadioButton male, female, alon, aloff;
	String newBirth = null;
	/**
	 * PNG bytes of the cropped picture, filled at save time; stays null when nothing was
	 * compressed.
	 */
	byte[] byte_img = null;
	MyAdapter saveAdapter;
	SimpleDateFormat sdf;
	DatePickerDialog.OnDateSetListener d;
	/**
	 * Holds the chosen birthdate; it starts at the current date, which is where the picker opens
	 * the first time.
	 */
	Calendar myCalendar;
	Cursor myNewCur;
	ProgressDialog progDailog;
	DateFormat fmtDateAndTime;
	int month;
	int day;
	public static int SELECT_FILE = 1;
	AlertDialog alert;
	AlertDialog alert1;
	Uri mImageCaptureUri = null;

	/**
	 * Request codes matched in onActivityResult: the gallery pick feeds doCrop, and the crop
	 * result carries the bitmap.
	 */
	private static final int PICK_FROM_FILE = 100;
	private static final int CROP_FROM_CAMERA = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.newcontact);
		saveAdapter = new MyAdapter(this);
		// Handle kept so genrateRandom can close it once a free id is found.
		sdb = saveAdapter.getWritableDatabase();

		nbirth = (Button) findViewById(R.id.nbirth);
		// check_Birth compares against this exact label to detect that no date was picked yet, so
		// both must change together.
		nbirth.setText("Set Birthdate");

		nsave = (Button) findViewById(R.id.nsave);
		ncancel = (Button) findViewById(R.id.ncancel);
		nchange = (Button) findViewById(R.id.nchange);

		nname = (EditText) findViewById(R.id.nname);
		ncontact = (EditText) findViewById(R.id.ncontact);
		nimg = (ImageView) findViewById(R.id.nimg);
		nimg.setImageResource(R.drawable.user);
		// Keep month first with slashes: the save handler splits on / and reads the month at index
		// 0 and the day at index 1.
		sdf = new SimpleDateFormat("MM/dd/yyyy");
		myCalendar = Calendar.getInstance();

		male = (RadioButton) findViewById(R.id.male);
		female = (RadioButton) findViewById(R.id.female);
		// Defaults are male gender and reminders on.
		male.setChecked(true);
		alon = (RadioButton) findViewById(R.id.alon);
		aloff = (RadioButton) findViewById(R.id.aloff);
		alon.setChecked(true);

		d = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// Picker months are zero-based like Calendar's, so they are stored as given; the
				// MM pattern prints them one-based, e.g. monthOfYear 2 with day 15 shows as
				// 03/15/yyyy.
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateLabel();
			}
		};
		nbirth.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Opens at the last chosen date, or at today before any choice.
				new DatePickerDialog(AddNewContact.this, d, myCalendar
						.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH)).show();

			}
		});

		nchange.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Any app offering image content can answer; the returned URI arrives in
				// onActivityResult under PICK_FROM_FILE.
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction("android.intent.action.GET_CONTENT");
				startActivityForResult(Intent.createChooser(intent,
						"Select a Picture"), PICK_FROM_FILE);

			}
		});
		ncancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Leaves without saving and finishes this screen so it is not left on the back
				// stack.
				Intent chIntent = new Intent(AddNewContact.this, BirthList.class);
				startActivity(chIntent);
				finish();

			}
		});
		nsave.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				newName = nname.getText().toString();
				newBirth = nbirth.getText().toString();
				contact_no = ncontact.getText().toString();
				// An empty phone field is stored as null rather than as an empty string.
				if (contact_no.length() == 0)
					contact_no = null;

				// Checks run in order and only the first failure shows a dialog; nothing is saved
				// unless all of them pass.
				if (check_Name(newName)) {

					alert = new AlertDialog.Builder(AddNewContact.this)
							.create();
					alert.setIcon(android.R.drawable.ic_dialog_alert);
					alert.setTitle("Warning");
					alert.setMessage("Name must be defined");
					alert.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					alert.show();
				}

				else if (check_Birth(newBirth)) {
					alert1 = new AlertDialog.Builder(AddNewContact.this)
							.create();
					alert1.setMessage("Birthdate must be defined");
					alert1.setIcon(android.R.drawable.ic_dialog_alert);
					alert1.setTitle("Warning");
					alert1.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alert1.show();
				}

				else if (alon.isChecked() && !(saveAdapter.check_Alarm())) {

					// Reached only when reminders are on and MyAdapter reports no alarm; Proceed
					// opens Setting and finishes this screen, dropping the entered data, while
					// Cancel keeps the form.
					alert1 = new AlertDialog.Builder(AddNewContact.this)
							.create();
					alert1.setMessage("Please set an alarm first");
					alert1.setTitle("Warning");
					alert1.setButton("Proceed", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(AddNewContact.this,
									Setting.class);
							startActivity(intent);
							finish();
						}
					});
					alert1.setButton2("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alert1.show();
				}

				else {
					// The progress dialog is posted to the handler, so it is created only after
					// this click handler returns; onDestroy dismisses it.
					new Handler().post(new Runnable() {
						public void run() {
							progDailog = ProgressDialog.show(AddNewContact.this,
									null, "Saving your data", true);
							progDailog.setCancelable(true);
							progDailog.show();
						}
					});
					if (male.isChecked())
						gender = "male";
					else
						gender = "female";
					// Example: the label 03/15/1990 gives month 3 and day 15; the year is not used
					// for the day counts.
					String[] birth_split = newBirth.split("/");
					int month = Integer.parseInt(birth_split[0]);
					int day = Integer.parseInt(birth_split[1]);
					// The id is in 0..9998 and has no existing row according to getName.
					int id = genrateRandom();
					String idText = String.valueOf(id);
					// Both day-of-year variants go to AddUser; for 03/15 they are 31+29+15 = 75
					// and 31+28+15 = 74.
					int get_days = getDays(day, month, "Leap");
					int get_not_leap = getDays(day, month, "NotLeap");
					// With reminders off the new id is added to MyAdapter's block list before the
					// row itself is added.
					if (aloff.isChecked()) {
						saveAdapter.add_to_block(idText);

					}
					try {
						// When no picture was cropped, bMap is null, so compress throws, the catch
						// prints it and byte_img is not set.
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bMap.compress(Bitmap.CompressFormat.PNG, 100, baos);
						byte_img = baos.toByteArray();

					} catch (Exception e) {
						System.out.println("exception " + e);
					}
					// The photo is stored by a second call keyed by the same idText, so both calls
					// must use the same id.
					saveAdapter.AddUser(idText, newName, newBirth, get_days,
							get_not_leap, gender, "sql", contact_no, "true");
					saveAdapter.addPhoto(byte_img, idText);
					Toast.makeText(AddNewContact.this, "Birthday Added", Toast.LENGTH_SHORT).show();
					Intent chIntent = new Intent(AddNewContact.this,
							BirthList.class);
					startActivity(chIntent);
					finish();

				}
			}

			// to check defined values and alerting if not

			private boolean check_Birth(String newBirth) {
				// True means the button still shows its initial label, so no date has been picked.
				if (newBirth.equals("Set Birthdate")) {
					return true;
				} else
					return false;
			}
		});

	}

	private void updateLabel() {
		// The text written here is what the save handler later splits and parses.
		nbirth.setText(sdf.format(myCalendar.getTime()));
	}

	/**
	 * Lowercases the path, drops one trailing slash and returns String.hashCode as decimal text,
	 * so /a/B/ and /a/b give the same id; an empty path makes charAt(-1) throw.
	 */
	public static String getBucketId(String path) {

		String folderPath = path.toLowerCase();
		if (folderPath.charAt(folderPath.length() - 1) == '/')
			folderPath = folderPath.substring(0, folderPath.length() - 1);
		String bucketId = Integer.toString(folderPath.hashCode());

		return bucketId;
	}

	@Override
	protected void onDestroy() {
		// Dismisses the progress dialog posted during save so it does not outlive the activity's
		// window.
		if (progDailog != null)
			progDailog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results are ignored, leaving the current picture in place.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case PICK_FROM_FILE:

				// The picked image URI is kept for doCrop, which passes it to the crop app.
				mImageCaptureUri = data.getData();
				doCrop();

				break;

			case CROP_FROM_CAMERA:
				
				// doCrop asked for return-data, so the cropped bitmap comes back in the data
				// extra; it is shown now and compressed to PNG only at save time.
				final Bundle extras = data.getExtras();
			
				if (extras != null) {
					bMap = extras.getParcelable("data");
					nimg.setImageBitmap(bMap);
				}
				else
					{
					System.out.println("Image is null return");
					}
				break;

			}

		}
	}

	/**
	 * Returns true for an empty name, which the save handler treats as the error case; a name of
	 * only spaces passes.
	 */
	public boolean check_Name(String name) {
		if (name.length() == 0)
			return true;
		else
			return false;
	}

	/**
	 * Queries the DATA column for the URI through managedQuery, which leaves the cursor's lifetime
	 * to the activity, and returns the first row's value.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Draws from 0..9998 and recurses until getName finds no row for the drawn id.
	 */
	public int genrateRandom() {
		// Example: drawing 42 when a row with id 42 exists closes that cursor and draws again;
		// only the call that finds a free id closes sdb as well as its cursor.
		Random rand = new Random();
		int ran = rand.nextInt(9999);
		myNewCur = saveAdapter.getName(String.valueOf(ran));
		if (myNewCur.getCount() > 0) {
			myNewCur.close();
			ran = genrateRandom();
		} else {
			sdb.close();
			myNewCur.close();
		}
		return ran;
	}

	/*
	 * this method genrate days from starting of year to defined day and month
	 * according to leap or not leap year
	 */

	public int getDays(int day, int month, String year_test) {
		// Counts from January 1 inclusive, so 01/01 gives 1; feb_ret_val is 29 only for the exact
		// string Leap.
		int value_remain = 0, feb_ret_val;
		if (year_test.equals("Leap"))
			feb_ret_val = 29;
		else
			feb_ret_val = 28;

		// Each case adds the full lengths of the earlier months. Example: 12/31 gives 335 + 31 =
		// 366 with Leap and 365 otherwise; a month outside 1..12 returns 0, and the day is not
		// checked against the month's length.
		switch (month) {

		case 1:
			value_remain = day;
			break;

		case 2:
			value_remain = 31 + day;
			break;

		case 3:
			value_remain = (31 + feb_ret_val) + day;
			break;

		case 4:
			value_remain = (31 + feb_ret_val + 31) + day;
			break;

		case 5:
			value_remain = (31 + feb_ret_val + 31 + 30) + day;
			break;

		case 6:
			value_remain = (31 + feb_ret_val + 31 + 30 + 31) + day;
			break;

		case 7:
			value_remain = (31 + feb_ret_val + 31 + 30 + 31 + 30) + day;
			break;

		case 8:
			value_remain = (31 + feb_ret_val + 31 + 30 + 31 + 30 + 31)
					+ day;
			break;

		case 9:
			value_remain = (31 + feb_ret_val + 31 + 30 + 31 + 30 + 31 + 31)
					+ day;
			break;

		case 10:
			value_remain = (31 + feb_ret_val + 31 + 30 + 31 + 30 + 31 + 31 + 30)
					+ day;
			break;

		case 11:
			value_remain = (31 + feb_ret_val + 31 + 30 + 31 + 30 + 31 + 31 + 30 + 31)
					+ day;
			break;

		case 12:
			value_remain = (31 + feb_ret_val + 31 + 30 + 31 + 30 + 31 + 31 + 30 + 31 + 30)
					+ day;
			break;

		}
		return value_remain;
	}

	/**
	 * Asks a crop activity for a 1:1, 200x200 image returned inline. With exactly one match
	 * the crop starts at once; with none a toast is shown, and with several the user picks one.
	 */
	private void doCrop() {
		// The CROP action is queried first so that, with no crop app installed, a toast is shown
		// instead of starting an unresolvable intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");

		List<ResolveInfo> list = getPackageManager().queryIntentActivities(
				intent, 0);

		int size = list.size();

		if (size == 0) {

			Toast.makeText(this, "Can not find image crop app",
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			intent.setData(mImageCaptureUri);

			intent.putExtra("outputX", 200);
			intent.putExtra("outputY", 200);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", true);

			if (size == 1) {
				// Copies the intent and pins it to the single match so no chooser appears.
				Intent i = new Intent(intent);
				ResolveInfo res = list.get(0);

				i.setComponent(new ComponentName(res.activityInfo.packageName,
						res.activityInfo.name));
				startActivityForResult(i, CROP_FROM_CAMERA);
			} else {
				startActivityForResult(Intent.createChooser(intent, "Choose Crop App"), CROP_FROM_CAMERA);
			}
		}
	}
}
