package alnovio;

public enum LoginErrorType
{
	FacebookLogin,
	General,
	Login,
	OtherClientLogin,
	Redirect,
	Registration,
	ReLogin,
	UnknownApplicationError,
	UnSupported,
	ValidateFacebook
}
