/*
 * Holds one patient's record and carries it between Android components as a Parcelable. The two
 * field constructors fill the record fields from arguments: one sets _id and one leaves it at 0.
 * Neither sets filename, notes or filenameTooth, which only the setters or a Parcel fill.
 * writeToParcel and the Parcel constructor move all 19 fields in one fixed order, and CREATOR lets
 * the framework rebuild an instance, as NotesActivity does when it reads the patient from its
 * intent.
 */
package com.obrebex.dentistpro;

import android.os.Parcel;
import android.os.Parcelable;

public class Patient implements Parcelable
{
	private String name;
	/**
	 * NotesActivity appends ".txt" to this value to get the path of the patient's note file, so it
	 * must be set before that screen opens.
	 */
	private String filename;
	private String notes;
	private String filenameTooth;
	
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getFilename()
	{
		return filename;
	}

	public void setFilename(String filename)
	{
		this.filename = filename;
	}

	public String getNotes()
	{
		return notes;
	}

	public void setNotes(String notes)
	{
		this.notes = notes;
	}
	
	public String getFilenameTooth()
	{
		return filenameTooth;
	}

	public void setFilenameTooth(String filenameTooth)
	{
		this.filenameTooth = filenameTooth;
	}

	
	/**
	 * Stays 0 when the no-argument or id-less constructor is used and set_id is not called.
	 */
	int _id;
	String _last_name;
	String _address;
	String _dateOfBirth;
	String _occupation;
	String _phone_number;
	String _cellphone;
	String _parent;
	String _treatment;
	String _kind_of_treatment;
	String _medicines;
	String _allergies;
	String _pregnancy;
	String _diseases;
	String _image;
	
	/**
	 * Leaves every String null and _id at 0, for callers that fill the record through setters.
	 */
	public Patient()
	{
	}
	
	/**
	 * Assigns each argument to the field of the same meaning; name goes to the name field that
	 * getName returns.
	 */
	public Patient(int id, String name, String last_name, String address, String dateOfBirth, 
					String occupation, String phone_number, String cellphone, String parent, 
					String treatment, String kind_of_treatment, String medicines, String allergies, 
					String pregnancy, String diseases, String image)
	{
		this._id = id;
		this.name = name;
		this._last_name = last_name;
		this._address = address;
		this._dateOfBirth = dateOfBirth;
		this._occupation = occupation;
		this._phone_number = phone_number;
		this._cellphone = cellphone;
		this._parent = parent;
		this._treatment = treatment;
		this._kind_of_treatment = kind_of_treatment;
		this._medicines = medicines;
		this._allergies = allergies;
		this._pregnancy = pregnancy;
		this._diseases = diseases;
		this._image = image;
	}
    
    /**
     * Same as the constructor above but with no id, so _id keeps its default of 0.
     */
    public Patient(String name, String last_name, String address, String dateOfBirth, 
					String occupation, String phone_number, String cellphone, String parent, 
					String treatment, String kind_of_treatment, String medicines, String allergies, 
					String pregnancy, String diseases, String image)
	{
		this.name = name;
		this._last_name = last_name;
		this._address = address;
		this._dateOfBirth = dateOfBirth;
		this._occupation = occupation;
		this._phone_number = phone_number;
		this._cellphone = cellphone;
		this._parent = parent;
		this._treatment = treatment;
		this._kind_of_treatment = kind_of_treatment;
		this._medicines = medicines;
		this._allergies = allergies;
		this._pregnancy = pregnancy;
		this._diseases = diseases;
		this._image = image;
	}

    /**
     * Reads fields in exactly the order writeToParcel wrote them, not in declaration order;
     * filenameTooth comes before notes here. Any field added, removed or moved in one method must
     * be mirrored in the other, or later values shift into the wrong fields. For example, swapping
     * the two filename writes alone would make NotesActivity open the tooth file as the note file.
     */
    public Patient(Parcel in)
    {
        name = in.readString();
        filename = in.readString();
        filenameTooth = in.readString();
        notes = in.readString();
        
        _id = in.readInt();
    	_last_name = in.readString();
    	_address = in.readString();
    	_dateOfBirth = in.readString();
    	_occupation = in.readString();
    	_phone_number = in.readString();
    	_cellphone = in.readString();
    	_parent = in.readString();
    	_treatment = in.readString();
    	_kind_of_treatment = in.readString();
    	_medicines = in.readString();
    	_allergies = in.readString();
    	_pregnancy = in.readString();
    	_diseases = in.readString();
    	_image = in.readString();
	}

	/**
	 * Zero declares that the Parcel carries no file descriptors; every field here is a String or
	 * an int.
	 */
	public int describeContents()
    {
        return 0;
    }

    /**
     * flags are not consulted; Parcel.writeString accepts null, and readString returns it as null,
     * so unset fields round-trip as null.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
    	dest.writeString(name);
    	dest.writeString(filename);
    	dest.writeString(filenameTooth);
    	dest.writeString(notes);
    	
    	dest.writeInt(_id);
    	dest.writeString(_last_name);
    	dest.writeString(_address);
    	dest.writeString(_dateOfBirth);
    	dest.writeString(_occupation);
    	dest.writeString(_phone_number);
    	dest.writeString(_cellphone);
    	dest.writeString(_parent);
    	dest.writeString(_treatment);
    	dest.writeString(_kind_of_treatment);
    	dest.writeString(_medicines);
    	dest.writeString(_allergies);
    	dest.writeString(_pregnancy);
    	dest.writeString(_diseases);
    	dest.writeString(_image);
    }

    /**
     * Android looks up this public static field by the name CREATOR when it unparcels a Patient,
     * for example in Bundle.getParcelable.
     */
    public static final Parcelable.Creator<Patient> CREATOR
    	= new Parcelable.Creator<Patient>()
    {
		@Override
		public Patient createFromParcel(Parcel source)
		{
            return new Patient(source);
		}

		@Override
		public Patient[] newArray(int size)
		{
			// Returns an array of nulls; the framework fills the slots through createFromParcel.
			return new Patient[size];
		}
    };

    /**
     * Accessors from here on store and return values as given, with no checks, so empty or null
     * strings pass through unchanged.
     */
    public int get_id()
	{
		return _id;
	}

	public void set_id(int _id)
	{
		this._id = _id;
	}

	public String get_last_name()
	{
		return _last_name;
	}

	public void set_last_name(String _last_name)
	{
		this._last_name = _last_name;
	}

	public String get_address()
	{
		return _address;
	}

	public void set_address(String _address)
	{
		this._address = _address;
	}

	public String get_dateOfBirth()
	{
		return _dateOfBirth;
	}

	public void set_dateOfBirth(String _dateOfBirth)
	{
		this._dateOfBirth = _dateOfBirth;
	}

	public String get_occupation()
	{
		return _occupation;
	}

	public void set_occupation(String _occupation)
	{
		this._occupation = _occupation;
	}

	public String get_phone_number()
	{
		return _phone_number;
	}

	public void set_phone_number(String _phone_number)
	{
		this._phone_number = _phone_number;
	}

	public String get_cellphone()
	{
		return _cellphone;
	}

	public void set_cellphone(String _cellphone)
	{
		this._cellphone = _cellphone;
	}

	public String get_parent()
	{
		return _parent;
	}

	public void set_parent(String _parent)
	{
		this._parent = _parent;
	}

	public String get_treatment()
	{
		return _treatment;
	}

	public void set_treatment(String _treatment)
	{
		this._treatment = _treatment;
	}

	public String get_kind_of_treatment()
	{
		return _kind_of_treatment;
	}

	public void set_kind_of_treatment(String _kind_of_treatment)
	{
		this._kind_of_treatment = _kind_of_treatment;
	}

	public String get_medicines()
	{
		return _medicines;
	}

	public void set_medicines(String _medicines)
	{
		this._medicines = _medicines;
	}

	public String get_allergies()
	{
		return _allergies;
	}

	public void set_allergies(String _allergies)
	{
		this._allergies = _allergies;
	}

	public String get_pregnancy()
	{
		return _pregnancy;
	}

	public void set_pregnancy(String _pregnancy)
	{
		this._pregnancy = _pregnancy;
	}
	
	public String get_diseases()
	{
		return _diseases;
	}

	public void set_diseases(String _diseases)
	{
		this._diseases = _diseases;
	}
	
	public String get_image()
	{
		return _image;
	}

	public void set_image(String _image)
	{
		this._image = _image;
	}
}
