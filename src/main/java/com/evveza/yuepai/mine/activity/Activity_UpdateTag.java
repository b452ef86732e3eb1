/*
 * Lets the user edit three groups of profile tags, each tag a TextView that can be toggled on or
 * off. The first group has nine tags indexed 0 to 8, the second eight indexed 0 to 7, and the
 * third six indexed 1 to 6. The starting selection arrives as comma-separated index strings in the
 * launching intent, and setView parses them into one boolean flag per view. Each click flips a
 * flag and repaints its view through change. On confirm, setValue turns the flags back into
 * comma-separated strings, and a Volley POST sends them with the stored token and account id. A
 * response code of 1 copies the strings into the userInfo preferences and closes the screen, while
 * the cancel view closes without sending anything.
 */
package com.evveza.yuepai.mine.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_UpdateTag extends BaseActivity {

	/**
	 * Preferences file "userInfo", read in onCreate for credentials and written through editor
	 * only after a successful update.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Read from the "user_name" preference and sent as the accountId form field; empty when the
	 * preference is absent.
	 */
	private String accountId;
	private String token;

	private TextView cancal, enter;
	private TextView xingge0, xingge1, xingge2, xingge3, xingge4, xingge5,
			xingge6, xingge7, xingge8;
	/**
	 * Outgoing comma-separated index strings, rebuilt by setValue on every confirm click and read
	 * both by getParams and by the success handler.
	 */
	private String xinggeS = "";
	private String pianhaoS = "";
	private String juejiS = "";
	/**
	 * One flag per tag view, with true meaning selected; these flags, not the view colours, decide
	 * what setValue submits.
	 */
	private boolean xingge0B, xingge1B, xingge2B, xingge3B, xingge4B, xingge5B,
			xingge6B, xingge7B, xingge8B;
	/**
	 * Incoming selections taken from the intent extras in initView; setView calls equals on each,
	 * so all three extras must be non-null.
	 */
	private String xinggeSS = "";
	private String pianhaoSS = "";
	private String juejiSS = "";
	/**
	 * Results of splitting the incoming strings, used only inside setView.
	 */
	private String[] xinggeA;
	private String[] pianhaoA;
	private String[] juejiA;

	/**
	 * Scratch lists that setValue fills in index order before joining them into the outgoing
	 * strings.
	 */
	private ArrayList<String> xingge;

	private TextView pianhao0, pianhao1, pianhao2, pianhao3, pianhao4,
			pianhao5, pianhao6, pianhao7;
	private boolean pianhao0B, pianhao1B, pianhao2B, pianhao3B, pianhao4B,
			pianhao5B, pianhao6B, pianhao7B;
	private ArrayList<String> pianhao;

	private TextView jueji1, jueji2, jueji3, jueji4, jueji5, jueji6;
	private boolean jueji1B, jueji2B, jueji3B, jueji4B, jueji5B, jueji6B;
	private ArrayList<String> jueji;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every findViewById call there depends on
		// it.
		setContentView(R.layout.activity_update_tag);
		mActionBar.hide();
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		editor = sp.edit();
		accountId = sp.getString("user_name", "");
		token = sp.getString("token", "");
		// initView must run before setListener, since the listeners are attached to the views it
		// looks up.
		initView();
		setListener();
	}

	/**
	 * Marks the initial selection. For example, xinggeSS "0,3,8" sets xingge0B, xingge3B and
	 * xingge8B and paints those three views green. A token that matches no case, such as "9", " 3"
	 * with a space, or "0" in the third group, is ignored. A repeated token only sets the same
	 * flag again.
	 */
	private void setView() {
		if (!xinggeSS.equals("")) {
			// An empty string is skipped by the check above, so split never yields a lone empty
			// token here.
			xinggeA = xinggeSS.split(",");
			for (int i = 0; i < xinggeA.length; i++) {
				switch (xinggeA[i]) {
				case "0":
					xingge0B = true;
					change(xingge0, xingge0B);
					break;
				case "1":
					xingge1B = true;
					change(xingge1, xingge1B);
					break;
				case "2":
					xingge2B = true;
					change(xingge2, xingge2B);
					break;
				case "3":
					xingge3B = true;
					change(xingge3, xingge3B);
					break;
				case "4":
					xingge4B = true;
					change(xingge4, xingge4B);
					break;
				case "5":
					xingge5B = true;
					change(xingge5, xingge5B);
					break;
				case "6":
					xingge6B = true;
					change(xingge6, xingge6B);
					break;
				case "7":
					xingge7B = true;
					change(xingge7, xingge7B);
					break;
				case "8":
					xingge8B = true;
					change(xingge8, xingge8B);
					break;
				default:
					break;
				}
			}
		}
		if (!pianhaoSS.equals("")) {
			pianhaoA = pianhaoSS.split(",");
			for (int i = 0; i < pianhaoA.length; i++) {
				switch (pianhaoA[i]) {
				case "0":
					pianhao0B = true;
					change(pianhao0, pianhao0B);
					break;
				case "1":
					pianhao1B = true;
					change(pianhao1, pianhao1B);
					break;
				case "2":
					pianhao2B = true;
					change(pianhao2, pianhao2B);
					break;
				case "3":
					pianhao3B = true;
					change(pianhao3, pianhao3B);
					break;
				case "4":
					pianhao4B = true;
					change(pianhao4, pianhao4B);
					break;
				case "5":
					pianhao5B = true;
					change(pianhao5, pianhao5B);
					break;
				case "6":
					pianhao6B = true;
					change(pianhao6, pianhao6B);
					break;
				case "7":
					pianhao7B = true;
					change(pianhao7, pianhao7B);
					break;
				default:
					break;
				}
			}
		}
		if (!juejiSS.equals("")) {
			// Cases here start at "1", matching the third group's views jueji1 to jueji6.
			juejiA = juejiSS.split(",");
			for (int i = 0; i < juejiA.length; i++) {
				switch (juejiA[i]) {
				case "1":
					jueji1B = true;
					change(jueji1, jueji1B);
					break;
				case "2":
					jueji2B = true;
					change(jueji2, jueji2B);
					break;
				case "3":
					jueji3B = true;
					change(jueji3, jueji3B);
					break;
				case "4":
					jueji4B = true;
					change(jueji4, jueji4B);
					break;
				case "5":
					jueji5B = true;
					change(jueji5, jueji5B);
					break;
				case "6":
					jueji6B = true;
					change(jueji6, jueji6B);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Encodes each group's flags as a comma-separated list in ascending index order, the same
	 * format setView parses.
	 */
	private void setValue() {
		// start from empty so a repeated submit does not append to the previous result
		xinggeS = "";
		pianhaoS = "";
		juejiS = "";
		xingge = new ArrayList<String>();
		// Every index except the group's lowest is added with a leading space. The spaces become
		// commas after the join, and trim removes the one left in front when the lowest tag is
		// unselected.
		if (xingge0B)
			xingge.add("0");
		if (xingge1B)
			xingge.add(" 1");
		if (xingge2B)
			xingge.add(" 2");
		if (xingge3B)
			xingge.add(" 3");
		if (xingge4B)
			xingge.add(" 4");
		if (xingge5B)
			xingge.add(" 5");
		if (xingge6B)
			xingge.add(" 6");
		if (xingge7B)
			xingge.add(" 7");
		if (xingge8B)
			xingge.add(" 8");
		pianhao = new ArrayList<String>();
		if (pianhao0B)
			pianhao.add("0");
		if (pianhao1B)
			pianhao.add(" 1");
		if (pianhao2B)
			pianhao.add(" 2");
		if (pianhao3B)
			pianhao.add(" 3");
		if (pianhao4B)
			pianhao.add(" 4");
		if (pianhao5B)
			pianhao.add(" 5");
		if (pianhao6B)
			pianhao.add(" 6");
		if (pianhao7B)
			pianhao.add(" 7");
		jueji = new ArrayList<String>();
		if (jueji1B)
			jueji.add("1");
		if (jueji2B)
			jueji.add(" 2");
		if (jueji3B)
			jueji.add(" 3");
		if (jueji4B)
			jueji.add(" 4");
		if (jueji5B)
			jueji.add(" 5");
		if (jueji6B)
			jueji.add(" 6");
		// Worked example: with only xingge1B and xingge4B set, the list is [" 1", " 4"], the join
		// gives " 1 4", trim gives "1 4", and replace gives "1,4". With no flags set, the result
		// is "".
		for (String tag : xingge) {
			xinggeS = xinggeS + tag;
		}
		// Without this trim, a selection that skips the lowest index would start with a comma, as
		// in ",1,4".
		xinggeS = xinggeS.trim();
		xinggeS = xinggeS.replace(" ", ",");
		for (String tag : pianhao) {
			pianhaoS = pianhaoS + tag;
		}
		pianhaoS = pianhaoS.trim();
		pianhaoS = pianhaoS.replace(" ", ",");
		for (String tag : jueji) {
			juejiS = juejiS + tag;
		}
		juejiS = juejiS.trim();
		juejiS = juejiS.replace(" ", ",");
		if (xinggeS.equals(""))
			xinggeS = "";
		if (pianhaoS.equals(""))
			pianhaoS = "";
		if (juejiS.equals(""))
			juejiS = "";
	}

	private void setListener() {
		// Confirm handler: encodes the current flags, posts them, and saves and closes only if the
		// server reports success.
		enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Must run before the request is queued, because getParams reads the fields when
				// Volley sends the request. A later toggle cannot change strings that are already
				// built.
				setValue();
				// A new request queue is created on every click, so repeated clicks send
				// independent requests.
				RequestQueue queue = Volley
						.newRequestQueue(Activity_UpdateTag.this);
				StringRequest request = new StringRequest(Request.Method.POST,
						"http://203.0.113.10/app/user/editAccount",
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									JSONObject json = new JSONObject(response);
									// getInt throws JSONException when "code" is missing or is not
									// a number. That case only prints a stack trace, so the user
									// sees no toast and the screen stays open.
									int id = json.getInt("code");
									if (id == 1) {
										toast("修改成功");
										// The saved keys match the form field names sent in
										// getParams, so local preferences mirror what the server
										// accepted.
										editor.putString("charTag", xinggeS);
										editor.putString("favTag", pianhaoS);
										editor.putString("skillTag", juejiS);
										// commit writes synchronously, so the values are stored
										// before finish closes the screen.
										editor.commit();
										finish();
									} else
										toast("修改失败");
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// Network and HTTP failures land here. Nothing is saved and the
								// screen stays open.
								Log.e("TAG", error.getMessage(), error);
								toast("网络有问题");
							}
						}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> map = new HashMap<String, String>();
						map.put("token", token);
						map.put("accountId", accountId);
						map.put("charTag", xinggeS);
						map.put("favTag", pianhaoS);
						map.put("skillTag", juejiS);
						return map;
					}
				};
				queue.add(request);
			}
		});
		// Cancel leaves without sending or saving anything; the preferences keep whatever tags
		// they held before.
		cancal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Each of the following listeners follows the same pattern: flip that tag's flag, then
		// repaint the view from the new value so the colour always matches the flag.
		xingge0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (xingge0B) {
					xingge0B = false;
					change(xingge0, xingge0B);
				} else {
					xingge0B = true;
					change(xingge0, xingge0B);
				}
			}
		});
		xingge1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (xingge1B) {
					xingge1B = false;
					change(xingge1, xingge1B);
				} else {
					xingge1B = true;
					change(xingge1, xingge1B);
				}
			}
		});
		xingge2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (xingge2B) {
					xingge2B = false;
					change(xingge2, xingge2B);
				} else {
					xingge2B = true;
					change(xingge2, xingge2B);
				}
			}
		});
		xingge3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (xingge3B) {
					xingge3B = false;
					change(xingge3, xingge3B);
				} else {
					xingge3B = true;
					change(xingge3, xingge3B);
				}
			}
		});
		xingge4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (xingge4B) {
					xingge4B = false;
					change(xingge4, xingge4B);
				} else {
					xingge4B = true;
					change(xingge4, xingge4B);
				}
			}
		});
		xingge5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (xingge5B) {
					xingge5B = false;
					change(xingge5, xingge5B);
				} else {
					xingge5B = true;
					change(xingge5, xingge5B);
				}
			}
		});
		xingge6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (xingge6B) {
					xingge6B = false;
					change(xingge6, xingge6B);
				} else {
					xingge6B = true;
					change(xingge6, xingge6B);
				}
			}
		});
		xingge7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (xingge7B) {
					xingge7B = false;
					change(xingge7, xingge7B);
				} else {
					xingge7B = true;
					change(xingge7, xingge7B);
				}
			}
		});
		xingge8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (xingge8B) {
					xingge8B = false;
					change(xingge8, xingge8B);
				} else {
					xingge8B = true;
					change(xingge8, xingge8B);
				}
			}
		});
		// Toggles for the second group, indices 0 to 7, follow the same flip-then-repaint pattern.
		pianhao0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pianhao0B) {
					pianhao0B = false;
					change(pianhao0, pianhao0B);
				} else {
					pianhao0B = true;
					change(pianhao0, pianhao0B);
				}
			}
		});
		pianhao1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pianhao1B) {
					pianhao1B = false;
					change(pianhao1, pianhao1B);
				} else {
					pianhao1B = true;
					change(pianhao1, pianhao1B);
				}
			}
		});
		pianhao2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pianhao2B) {
					pianhao2B = false;
					change(pianhao2, pianhao2B);
				} else {
					pianhao2B = true;
					change(pianhao2, pianhao2B);
				}
			}
		});
		pianhao3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pianhao3B) {
					pianhao3B = false;
					change(pianhao3, pianhao3B);
				} else {
					pianhao3B = true;
					change(pianhao3, pianhao3B);
				}
			}
		});
		pianhao4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pianhao4B) {
					pianhao4B = false;
					change(pianhao4, pianhao4B);
				} else {
					pianhao4B = true;
					change(pianhao4, pianhao4B);
				}
			}
		});
		pianhao5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pianhao5B) {
					pianhao5B = false;
					change(pianhao5, pianhao5B);
				} else {
					pianhao5B = true;
					change(pianhao5, pianhao5B);
				}
			}
		});
		pianhao6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pianhao6B) {
					pianhao6B = false;
					change(pianhao6, pianhao6B);
				} else {
					pianhao6B = true;
					change(pianhao6, pianhao6B);
				}
			}
		});
		pianhao7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pianhao7B) {
					pianhao7B = false;
					change(pianhao7, pianhao7B);
				} else {
					pianhao7B = true;
					change(pianhao7, pianhao7B);
				}
			}
		});
		// Toggles for the third group, indices 1 to 6, follow the same flip-then-repaint pattern.
		jueji1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (jueji1B) {
					jueji1B = false;
					change(jueji1, jueji1B);
				} else {
					jueji1B = true;
					change(jueji1, jueji1B);
				}
			}
		});
		jueji2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (jueji2B) {
					jueji2B = false;
					change(jueji2, jueji2B);
				} else {
					jueji2B = true;
					change(jueji2, jueji2B);
				}
			}
		});
		jueji3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (jueji3B) {
					jueji3B = false;
					change(jueji3, jueji3B);
				} else {
					jueji3B = true;
					change(jueji3, jueji3B);
				}
			}
		});
		jueji4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (jueji4B) {
					jueji4B = false;
					change(jueji4, jueji4B);
				} else {
					jueji4B = true;
					change(jueji4, jueji4B);
				}
			}
		});
		jueji5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (jueji5B) {
					jueji5B = false;
					change(jueji5, jueji5B);
				} else {
					jueji5B = true;
					change(jueji5, jueji5B);
				}
			}
		});
		jueji6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (jueji6B) {
					jueji6B = false;
					change(jueji6, jueji6B);
				} else {
					jueji6B = true;
					change(jueji6, jueji6B);
				}
			}
		});
	}

	private void initView() {
		// The cancel field is bound to the plan_filter view and the confirm field to plan_publish;
		// setListener relies on these bindings.
		cancal = (TextView) findViewById(R.id.plan_filter);
		enter = (TextView) findViewById(R.id.plan_publish);

		xingge0 = (TextView) findViewById(R.id.xingge0);
		xingge1 = (TextView) findViewById(R.id.xingge1);
		xingge2 = (TextView) findViewById(R.id.xingge2);
		xingge3 = (TextView) findViewById(R.id.xingge3);
		xingge4 = (TextView) findViewById(R.id.xingge4);
		xingge5 = (TextView) findViewById(R.id.xingge5);
		xingge6 = (TextView) findViewById(R.id.xingge6);
		xingge7 = (TextView) findViewById(R.id.xingge7);
		xingge8 = (TextView) findViewById(R.id.xingge8);

		pianhao0 = (TextView) findViewById(R.id.pianhao0);
		pianhao1 = (TextView) findViewById(R.id.pianhao1);
		pianhao2 = (TextView) findViewById(R.id.pianhao2);
		pianhao3 = (TextView) findViewById(R.id.pianhao3);
		pianhao4 = (TextView) findViewById(R.id.pianhao4);
		pianhao5 = (TextView) findViewById(R.id.pianhao5);
		pianhao6 = (TextView) findViewById(R.id.pianhao6);
		pianhao7 = (TextView) findViewById(R.id.pianhao7);

		jueji1 = (TextView) findViewById(R.id.jueji1);
		jueji2 = (TextView) findViewById(R.id.jueji2);
		jueji3 = (TextView) findViewById(R.id.jueji3);
		jueji4 = (TextView) findViewById(R.id.jueji4);
		jueji5 = (TextView) findViewById(R.id.jueji5);
		jueji6 = (TextView) findViewById(R.id.jueji6);

		// The three extras carry the current selection in the same comma-separated format that
		// setValue produces.
		Intent intent = getIntent();
		xinggeSS = intent.getStringExtra("xingge");
		pianhaoSS = intent.getStringExtra("pianhao");
		juejiSS = intent.getStringExtra("jueji");
		// Runs only after every tag view has been looked up, because setView repaints them through
		// change.
		setView();
	}

	/**
	 * Paints a tag as selected, with white text on the table_green background, or as unselected,
	 * with grey text on the table background. Both branches set the colour and the background, so
	 * repeated calls leave no leftover style.
	 */
	private void change(TextView tv, boolean b) {
		if (b) {
			tv.setTextColor(Color.parseColor("#ffffff"));
			tv.setBackgroundResource(R.drawable.table_green);
		} else {
			tv.setTextColor(Color.parseColor("#737373"));
			tv.setBackgroundResource(R.drawable.table);
		}
	}

	/**
	 * Shows a short toast on this activity; it is used for the success, failure and network
	 * messages.
	 */
	private void toast(String a) {
		Toast.makeText(this, a, Toast.LENGTH_SHORT).show();
	}
}
