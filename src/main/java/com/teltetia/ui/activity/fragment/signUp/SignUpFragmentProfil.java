/*
 * Collects the user's first name, last name and relationship during sign-up, then moves to the
 * next sign-up step. onViewCreated binds the widgets, fills up to six relation rows from a string
 * array and wires the taps. The next button runs checkForm and then createAccount. createAccount
 * either goes straight to SignUpFragmentRelatives, or calls account(), which checks the code,
 * creates the account and then calls updateAccount to send the names and positionID before moving
 * on. State is shared with the other steps through static fields here and on SignUpFragmentEmail,
 * SignUpFragmentCode and SignUpFragmentPassword.
 */
package com.teltetia.ui.activity.fragment.signUp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.teltetia.R;
import com.teltetia.accesor.SignUpAccessor;
import com.teltetia.data.model.Account;
import com.teltetia.data.model.Child;
import com.teltetia.data.model.User;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.NewSignUpActivity;
import com.teltetia.util.SignUpInterface;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpFragmentProfil extends Fragment
{
	private static final String EMAIL_ADDRESS="EMAIL_ADDRESS";
	//ID
	public static String firstname, lastname;
	/**
	 * Set by the relation rows: row 1 gives 1, row 2 gives 0, rows 3 and 4 give 2 and 3, and rows
	 * 5 and 6 both give 8; updateAccount sends it.
	 */
	public static int positionID;
	public static boolean referent;

	//UI
	TextView lastnameTextView,firstnameTextView;
	LinearLayout condition;
	Switch conditionSwitch;
	TextView conditionText;

	TextView tvItem01 , tvItem02 , tvItem03 , tvItem04 ,tvItem05 ,tvItem06 ;
	RelativeLayout item01 , item02 , item03 , item04 ,item05,item06;
	SlidingUpPanelLayout layout;

	EditText firstNameField,lastNameField,tvRelation;

	ProgressBar progress1;
	String[] relationArray;

	//-----------------FUnctional Life Cycle-----------------//
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.signup_activity_four, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		TextView headerText =view.findViewById(R.id.textView70);
		ImageView fondView=view.findViewById(R.id.fond);
		progress1 = view.findViewById(R.id.progressBar14);
		// referent starts at false each time the view is built and afterwards follows the switch.
		referent=false;

		RelativeLayout layout =  view.findViewById(R.id.next);
		Button btnRelation =view.findViewById(R.id.btnRelation);
		tvItem01 = view.findViewById(R.id.tvItem01);
		tvItem02 = view.findViewById(R.id.tvItem02);
		tvItem03 = view.findViewById(R.id.tvItem03);
		tvItem04 = view.findViewById(R.id.tvItem04);
		tvItem05 = view.findViewById(R.id.tvItem05);
		tvItem06 = view.findViewById(R.id.tvItem06);
		item01 = view.findViewById(R.id.item01);
		item02 = view.findViewById(R.id.item02);
		item03 = view.findViewById(R.id.item03);
		item04 = view.findViewById(R.id.item04);
		item05 = view.findViewById(R.id.item05);
		item06 = view.findViewById(R.id.item06);
		firstnameTextView=view.findViewById(R.id.firstname);
		lastnameTextView =view.findViewById(R.id.lastname);
		condition =view.findViewById(R.id.condition);
		conditionSwitch =view.findViewById(R.id.conditionSwitch);
		conditionText =view.findViewById(R.id.conditionText);
		this.layout = view.findViewById(R.id.sliding_layout);
		firstNameField = view.findViewById(R.id.firstNameField);
		lastNameField = view.findViewById(R.id.lastNameField);
		tvRelation = view.findViewById(R.id.tvRelation);

		firstNameField.setFocusableInTouchMode(true);
		firstNameField.requestFocus();

		relationArray = getActivity().getResources().getStringArray(R.array.relationship);
		conditionText.setText(getContext().getResources().getString(R.string.referent));

		if(Global.getInstance().isFamilizzApp())
		{
			conditionText.setText(getContext().getResources().getString(R.string.referent_familizz));
		}

		// When adding, the names come from the current account: the labels are shown and the edit
		// fields are hidden but still filled, because checkForm and updateAccount read the edit
		// fields. If there is no current user, neither visibility branch runs.
		if(NewSignUpActivity.Adding)
		{
			User currentUser =Global.getInstance().getUserManager().getCurrentAccount().getUser();

			if(currentUser!=null)
			{
				firstnameTextView.setVisibility(View.VISIBLE);
				lastnameTextView.setVisibility(View.VISIBLE);
				firstNameField.setVisibility(View.GONE);
				lastNameField.setVisibility(View.GONE);

				// Copying the account email here makes account() check the code against this
				// address.
				SignUpFragmentEmail.email=Global.getInstance().getUserManager().getCurrentAccount().getEmail();
				firstname=currentUser.getFirstname();
				lastname=currentUser.getLastname();

				firstnameTextView.setText(currentUser.getFirstname());
				lastnameTextView.setText(currentUser.getLastname());

				firstNameField.setText(currentUser.getFirstname());
				lastname=currentUser.getLastname();
				lastNameField.setText(lastname);

			}
		}
		else
		{
			firstnameTextView.setVisibility(View.GONE);
			lastnameTextView.setVisibility(View.GONE);
			firstNameField.setVisibility(View.VISIBLE);
			lastNameField.setVisibility(View.VISIBLE);
		}
		// This must run after relationArray and the row views are set above.
		setUpRelationList();
		// Each row closes the panel and copies its label into tvRelation, which checkForm requires
		// to be at least two characters long, then sets positionID.
		item01.setOnClickListener((v) -> {
			this.layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			tvRelation.setText(tvItem01.getText().toString());
			SignUpFragmentProfil.positionID = 1;

		});

		item02.setOnClickListener((v) -> {
			this.layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			tvRelation.setText(tvItem02.getText().toString());
			SignUpFragmentProfil.positionID = 0;
		});

		item03.setOnClickListener((v) -> {
			this.layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			tvRelation.setText(tvItem03.getText().toString());
			SignUpFragmentProfil.positionID = 2;
		});

		item04.setOnClickListener((v) -> {
			this.layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			tvRelation.setText(tvItem04.getText().toString());
			SignUpFragmentProfil.positionID = 3;
		});

		item05.setOnClickListener((v) -> {
			this.layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			tvRelation.setText(tvItem05.getText().toString());
			SignUpFragmentProfil.positionID = 8;
		});
		item06.setOnClickListener((v) -> {
			this.layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			tvRelation.setText(tvItem06.getText().toString());
			SignUpFragmentProfil.positionID = 8;
		});

		// Toggle the referent switch
		condition.setOnClickListener((v) -> conditionSwitch.setChecked(!conditionSwitch.isChecked()));
		// The background colour tracks the switch, green when checked.
		conditionSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
			referent=isChecked;
			if(isChecked)
			condition.setBackground(getContext().getResources().getDrawable(R.drawable.border_rounded_green));
			else	
			condition.setBackground(getContext().getResources().getDrawable(R.drawable.border_rounded));
		});

		// Any state other than EXPANDED, including a sliding or anchored panel, opens the panel
		// fully.
		btnRelation.setOnClickListener((v) -> {
			if (this.layout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED))
			{
				this.layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			}
			else
			{
				this.layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
			}
		});

		((SignUpInterface)getActivity()).AnimateHeader(headerText);

		// The next button does nothing unless all three form checks pass.
		layout.setOnClickListener((v)-> {
			if(checkForm())
			{
				createAccount();
			}
		});
	}

	/**
	 * Maps array index to row: 0 to row 1, 1 to row 2, 3 to row 3, 4 to row 4, 5 to row 5 and 6 to
	 * row 6. Index 2 and indexes above 6 get no row. For example, a five-entry array (indexes 0 to
	 * 4) makes rows 1 to 4 visible and fills row 3 from index 3. Rows without a matching index
	 * keep the visibility set in the layout.
	 */
	private void setUpRelationList()
	{
		getActivity().getResources().getIntArray(R.array.positionId);
		for(int i=0 ;i<relationArray.length;i++)
		{
			String relation = relationArray[i];
			if(i==0)
			{
				item01.setVisibility(View.VISIBLE);
				tvItem01.setText(relation);
			}
			if(i==1)
			{
				item02.setVisibility(View.VISIBLE);
				tvItem02.setText(relation);
			}
			if(i==3)
			{
				item03.setVisibility(View.VISIBLE);
				tvItem03.setText(relation);
			}
			if(i==4)
			{
				item04.setVisibility(View.VISIBLE);
				tvItem04.setText(relation);
			}
			if(i==5)
			{
				item05.setVisibility(View.VISIBLE);
				tvItem05.setText(relation);
			}
			if(i==6)
			{
				item06.setVisibility(View.VISIBLE);
				tvItem06.setText(relation);
			}
		}
	}

	//-----------------Implements Entry SignUp-----------------//
	private void account()
	{
		// This is a two-stage chain: checkCode with the stored email, and only a successful check
		// then calls createAccount. An unsuccessful check reply reaches neither branch.
		Callback<JsonObject> callback = new Callback<JsonObject>()
		{
			@Override
			public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response)
			{
				if (response.isSuccessful())
				{
					Callback<Account> callback = new Callback<Account>()
					{
						@Override
						public void onResponse(@NonNull Call<Account> call,@NonNull Response<Account> response) {
							Account accountCreated = response.body();

							// A created account that has a user saves the email under the
							// EMAIL_ADDRESS preference key, records the matching child, and then
							// sends the profile through updateAccount.
							if(accountCreated != null && accountCreated.getUser() != null)
							{
								if(getContext() != null )
								{
									 getContext().getSharedPreferences("EMAIL_ADDRESS", Context.MODE_PRIVATE)
											 .edit()
											 .putString("EMAIL_ADDRESS", SignUpFragmentEmail.email)
											 .apply();
								}
								onSignupDone(accountCreated);
								updateAccount();
							}
							else if (response.errorBody() != null)
							{
								try
								{
									String error = response.errorBody().string();
									// The error text is matched case-insensitively. Text
									// containing "email" still goes on to updateAccount. Text
									// containing "password" shows that message and pops back one
									// step. Any other text shows the network error.
									if (error.toLowerCase().contains("email"))
									{
										updateAccount();
									}
									else
									{
										progress1.setVisibility(View.GONE);
										if (error.toLowerCase().contains("password"))
										{
											Toast.makeText(getContext() , getContext().getResources().getString(R.string.inscription_mdp_err4), Toast.LENGTH_LONG).show();
											if(getActivity()!=null)
											getActivity().getSupportFragmentManager().popBackStackImmediate();
										}
										else
											Toast.makeText(getContext() , getContext().getResources().getString(R.string.error_network), Toast.LENGTH_LONG).show();
									}

								}
								catch (IOException e)
								{
									e.printStackTrace();
								}
							}
							else
							{
								progress1.setVisibility(View.GONE);
								Toast.makeText(getContext() , getContext().getResources().getString(R.string.error_network), Toast.LENGTH_LONG).show();
							}
						}
						@Override
						public void onFailure(@NonNull Call<Account> call,@NonNull Throwable t)
						{
							progress1.setVisibility(View.GONE);
							Toast.makeText(getContext() , getContext().getResources().getString(R.string.error_network), Toast.LENGTH_LONG).show();
						}
					};
					SignUpAccessor.createAccount(callback);
				}
			}

			@Override
			public void onFailure(@NonNull Call<JsonObject> call,@NonNull Throwable t)
			{
				Toast.makeText(getContext(), getContext().getResources().getString(R.string.error_network), Toast.LENGTH_LONG).show();
				progress1.setVisibility(View.GONE);
			}
		};
		SignUpAccessor.checkCode(SignUpFragmentEmail.email, callback);
	}


	public void updateAccount()
	{
		Callback<Account> callback = new Callback<Account>()
		{
			@Override
			public void onResponse(@NonNull Call<Account> call, @NonNull Response<Account> response)
			{
				// Progress is hidden on every reply, successful or not.
				progress1.setVisibility(View.GONE);

				if (response.isSuccessful())
				{
					if(response.body()!=null)
					{
						Account accountUpdated = response.body();
						Global.getInstance().getUserManager().setCurrentAccount(accountUpdated);
						// commitAllowingStateLoss lets the replacement go through even if the
						// activity's state was saved before this reply arrived; the "FOUR" entry
						// makes Back return here.
						getActivity().getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.frame, new SignUpFragmentRelatives(),"FIVE")
								.addToBackStack("FOUR")
								.commitAllowingStateLoss();
					}
					else
					{
						Toast.makeText(getContext() , getContext().getResources().getString(R.string.error_network), Toast.LENGTH_LONG).show();
					}
				}
			}
			@Override
			public void onFailure(@NonNull Call<Account> call, @NonNull Throwable t)
			{
				progress1.setVisibility(View.GONE);
				Toast.makeText(getContext() , getContext().getResources().getString(R.string.error_network), Toast.LENGTH_LONG).show();
			}
		};
		// Both modes keep the names in the edit fields, so they are read from there rather than
		// from the labels.
		SignUpAccessor.updateAccount(firstNameField.getText().toString(), lastNameField.getText().toString(), SignUpFragmentProfil.positionID, callback);
	}

    /**
     * Stores the first child whose code equals SignUpFragmentCode.code; with no match,
     * SignUpFragmentPassword.child keeps its previous value. It is reached only through account(),
     * where createAccount has already checked that the code is not null.
     */
    public void onSignupDone(Account account)
    {
		for (Child child : account.getUser().getChildren())
		{
			if (SignUpFragmentCode.code.equals(child.getCode()))
			{
				SignUpFragmentPassword.child = child;
				break;
			}
		}
    }

	//-----------Methods for Check the entry---------//
	private void createAccount()
	{
		progress1.setVisibility(View.VISIBLE);
		firstname = firstNameField.getText().toString();
		lastname = lastNameField.getText().toString();

		// A null code or one starting with "g" hides progress and goes straight on. Any other code
		// is checked and the account created first, with progress left visible.
		if (SignUpFragmentCode.code == null || SignUpFragmentCode.code.startsWith("g"))
		{
			progress1.setVisibility(View.GONE);
			getActivity().getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.frame, new SignUpFragmentRelatives(),"FIVE")
					.addToBackStack("FOUR")
					.commit();
		}
		else
		{
			account();
		}
	}

	/**
	 * The fields are checked in order and only the first failure is reported. For example, "Al"
	 * and "B" pass the first-name check (length 2) but fail on the last name, so only err2 is
	 * shown.
	 */
	private boolean checkForm()
	{
		if( firstNameField.getText().toString().length() < 2)
		{
			((SignUpInterface)getActivity()).HandleErreur(getContext().getResources().getString(R.string.inscription_profil_err1));
			return false;
		}
		else if( lastNameField.getText().toString().length() < 2)
		{
			((SignUpInterface)getActivity()).HandleErreur(getContext().getResources().getString(R.string.inscription_profil_err2));
			return false;
		}
		else
		{
			if( tvRelation.getText().toString().length() < 2)
			{
				((SignUpInterface)getActivity()).HandleErreur(getContext().getResources().getString(R.string.inscription_profil_err3)+ " "
						+ getContext().getResources().getString(R.string.register_new_relation));
				return false;
			}
			else return true;
		}
	}
}
