<html><head><title>Create Account</title></head>
<body>
<h2>Create Account</h2>
<form method="post" action="CreateAccount.do">
First name: <input name="firstname"><br>
Last name: <input name="lastname"><br>
Customer ID: <input name="ssn_pre" size="3" maxlength="3">-<input name="ssn_middle" size="2" maxlength="2">-<input name="ssn_post" size="4" maxlength="4"><br>
Phone: <input name="phone_area" size="3" maxlength="3">-<input name="phone_pre" size="3" maxlength="3">-<input name="phone_post" size="4" maxlength="4"><br>
Login name: <input name="loginname"><br>
Password: <input type="password" name="password"><br>
Password again: <input type="password" name="password2"><br>
<input type="submit" value="Create">
</form>
<p><a href="index.jsp">Home</a></p>
</body></html>
