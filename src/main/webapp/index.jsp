<html><head><title>Accounts</title></head>
<body>
<h2>Accounts</h2>
<ul>
<li><a href="CreateAccount.view">Create an account</a></li>
<li><a href="LoginAccount.view">Log in</a></li>
<li><a href="ViewAccount.do">View your account</a></li>
<li><a href="EditAccount.view">Edit your account</a></li>
<li><a href="LogoutAccount.do">Log out</a></li>
</ul>
</body></html>
